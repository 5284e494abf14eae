/*
 * Binds notifications to list rows and expands a row when it is tapped. Opening a row fetches the
 * text in the current language, renders it as HTML with images sized to the list's inner width,
 * adds one view per attachment, then shows the details. If the notification was unseen, a second
 * call marks it seen. The row loses its unseen label and the host activity reloads the unread
 * count only on a 200 reply. Later pages arrive through appendNotifications, which also hides the
 * fragment's empty-list text.
 */
package com.peltetor.eduis.adapters;

import android.app.Activity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltetor.eduis.MainActivity;
import com.peltetor.eduis.R;
import com.peltetor.eduis.beans.notification.Notification;
import com.peltetor.eduis.beans.notification.NotificationAttachment;
import com.peltetor.eduis.fragments.NotificationFragment;
import com.peltetor.eduis.services.RetrofitClient;
import com.peltetor.eduis.utils.ImageGetter;
import com.peltetor.eduis.utils.LocalizationManager;
import com.peltetor.eduis.utils.StaticData;
import com.peltetor.eduis.views.EduISNotificationAttachment;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One row per notification. Tapping a row opens it: its text is fetched and shown with its
 * attachments, and an unseen notification is marked seen.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder> {

    /**
     * Row order is list order; appendNotifications adds to this same list object, so it must
     * accept additions.
     */
    private List<Notification> notifications;
    /**
     * Gives the API client and resources, and markSeen casts it to MainActivity, so the adapter
     * relies on being hosted by that activity.
     */
    private Activity activity;
    /**
     * Only read for its width and padding, to size images in the rendered text.
     */
    private RecyclerView recyclerView;
    private NotificationFragment notificationFragment;

    public NotificationsAdapter(List<Notification> notifications, Activity activity, RecyclerView recyclerView, NotificationFragment notificationFragment) {
        this.notifications = notifications;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.notificationFragment = notificationFragment;
    }

    /**
     * Adds a page of notifications below the rows already shown.
     */
    public void appendNotifications(List<Notification> page) {
        // The start index is taken before addAll. For example, with 10 rows and a page of 5, rows
        // 10 to 14 are reported as inserted.
        int start = notifications.size();
        notifications.addAll(page);
        notifyItemRangeInserted(start, page.size());
        // Hides the fragment's view returned by getNemaAktivnihObavjestenjaTextView once rows have
        // been appended.
        notificationFragment.getNemaAktivnihObavjestenjaTextView().setVisibility(View.GONE);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new NotificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        Notification notification = notifications.get(position);
        holder.titleTextView.setText(notification.getTitle());
        holder.senderTextView.setText(notification.getSenderName());
        holder.dateTextView.setText(notification.getDateOfRelease());
        holder.unseenTextView.setVisibility(notification.isSeen() ? View.GONE : View.VISIBLE);
        // Holders are recycled, so every bind collapses the details; otherwise a reused row could
        // show another notification's opened text.
        holder.detailsLinearLayout.setVisibility(View.GONE);
        // Reset on each bind so the listener acts on the notification now at this position.
        // Collapsing needs no request, but every reopen fetches the text again.
        holder.itemView.setOnClickListener(v -> {
            if (holder.detailsLinearLayout.getVisibility() == View.VISIBLE) {
                holder.detailsLinearLayout.setVisibility(View.GONE);
            } else {
                openNotification(holder, notification);
            }
        });
    }

    private void openNotification(NotificationViewHolder holder, Notification notification) {
        // Read once and passed on to markSeen, so both calls use the same student even if the
        // selection changes in between.
        int studentId = StaticData.getSelectedStudent(activity).getStudentId();
        RetrofitClient.getInstance(activity).getNotificationApi()
                .getNotificationText(studentId, notification.getNotificationId(), LocalizationManager.getInstance().getLanguageEnum())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // On a non-200 reply or an empty body, the row stays collapsed and nothing
                        // is logged.
                        if (response.code() != 200 || response.body() == null) {
                            return;
                        }
                        // The images get the list's inner width. For example, 1080 wide with 16
                        // padding on each side gives 1048.
                        int width = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
                        holder.textTextView.setText(Html.fromHtml(response.body(), Html.FROM_HTML_MODE_LEGACY,
                                new ImageGetter(activity.getResources(), width), null));
                        // Clears views from an earlier opening or from a recycled row, so
                        // reopening does not add the attachments twice.
                        holder.attachmentsLinearLayout.removeAllViews();
                        if (notification.getAttachments() != null) {
                            for (NotificationAttachment attachment : notification.getAttachments()) {
                                holder.attachmentsLinearLayout.addView(new EduISNotificationAttachment(activity, null, attachment));
                            }
                        }
                        holder.detailsLinearLayout.setVisibility(View.VISIBLE);
                        // Only an unseen notification triggers the seen request, so reopening a
                        // seen one makes just the text call.
                        if (!notification.isSeen()) {
                            markSeen(holder, studentId, notification);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A failed text request only logs; the row stays as it was.
                        Log.d("NotificationsAdapter", String.valueOf(t.getMessage()));
                    }
                });
    }

    private void markSeen(NotificationViewHolder holder, int studentId, Notification notification) {
        RetrofitClient.getInstance(activity).getNotificationApi()
                .postNotificationSeen(studentId, notification.getNotificationId(), true)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Nothing changes unless the reply is 200, so a notification that failed
                        // to be marked stays unseen and is tried again on the next open.
                        if (response.code() == 200) {
                            // The model flag matters because onBindViewHolder reads isSeen when
                            // this row is bound again after scrolling.
                            notification.setSeen(true);
                            holder.unseenTextView.setVisibility(View.GONE);
                            ((MainActivity) activity).loadUnreadNotifications();
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.d("NotificationsAdapter", String.valueOf(t.getMessage()));
                    }
                });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Looks up the row's views once per holder; the outer adapter reads the private fields
     * directly, which Java allows for a nested class.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTextView;
        private TextView senderTextView;
        private TextView dateTextView;
        private TextView unseenTextView;
        private LinearLayout detailsLinearLayout;
        private TextView textTextView;
        private LinearLayout attachmentsLinearLayout;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.notificationTitleTextView);
            senderTextView = itemView.findViewById(R.id.notificationSenderTextView);
            dateTextView = itemView.findViewById(R.id.notificationDateTextView);
            unseenTextView = itemView.findViewById(R.id.notificationUnseenTextView);
            detailsLinearLayout = itemView.findViewById(R.id.notificationDetailsLinearLayout);
            textTextView = itemView.findViewById(R.id.notificationTextTextView);
            attachmentsLinearLayout = itemView.findViewById(R.id.notificationAttachmentsLinearLayout);
        }
    }
}
