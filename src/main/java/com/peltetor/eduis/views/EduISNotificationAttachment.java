/*
 * A clickable row that shows one notification attachment's name beside an icon-font paperclip and
 * downloads the attachment when any part of the row is tapped. The download runs through the
 * system DownloadManager with a bearer token read from shared preferences. If write permission to
 * external storage has not been granted, the tap only asks for it through the hosting
 * MainActivity, so the context must then be that activity.
 */
package com.peltetor.eduis.views;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.peltetor.eduis.MainActivity;
import com.peltetor.eduis.R;
import com.peltetor.eduis.beans.notification.NotificationAttachment;
import com.peltetor.eduis.utils.FontManager;
import com.peltetor.eduis.utils.SharedPreferenceManager;
import com.peltetor.eduis.utils.SharedPreferencesKeys;
import com.peltetor.eduis.utils.StaticData;

public class EduISNotificationAttachment extends LinearLayout implements View.OnClickListener {

    /**
     * An icon glyph, drawn through FontManager's icon font, that triggers the same download as the
     * rest of the row.
     */
    private TextView notificationAttachmentPeperclipTextView;

    private TextView notificationAttachmentNameTextView;

    /**
     * Supplies the displayed name, the id sent to the server and the saved file's name; it must be
     * non-null before init runs.
     */
    private NotificationAttachment notificationAttachment;

    /**
     * Kept for the permission check, string resources, the download service and the cast to
     * MainActivity in onClick.
     */
    private Context context;

    public EduISNotificationAttachment(Context context, AttributeSet attrs, NotificationAttachment notificationAttachment) {
        super(context, attrs);

        this.context = context;
        // Assigned before init because init reads the attachment's name straight away.
        this.notificationAttachment = notificationAttachment;

        init(context);
    }

    private void init(Context context) {
        // With this view as the root, the layout's children are attached to this LinearLayout and
        // v is the row itself.
        View v = inflate(context, R.layout.notification_attachment, this);

        notificationAttachmentPeperclipTextView = v.findViewById(R.id.notificationAttachmentPeperclipTextView);
        notificationAttachmentNameTextView = v.findViewById(R.id.notificationAttachmentNameTextView);

        FontManager.markAsIconContainer(notificationAttachmentPeperclipTextView);

        notificationAttachmentNameTextView.setText(notificationAttachment.getName());

        // All three listeners point at onClick, so the icon, the name and the row background all
        // behave the same way.
        notificationAttachmentPeperclipTextView.setOnClickListener(this);
        notificationAttachmentNameTextView.setOnClickListener(this);
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Without the permission, this tap only opens the permission prompt and starts no
        // download; the user has to tap again once it is granted.
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // For example, student 12 and attachment 34 give the apiBaseUrl string followed by
            // "Notification?studentId=12&fileId=34".
            Uri downloadUri = Uri.parse(context.getString(R.string.apiBaseUrl) + "Notification?studentId=" + StaticData.getSelectedStudent(context).getStudentId() + "&" + "fileId=" + notificationAttachment.getNotificationAttachmentId());

            DownloadManager.Request request = new DownloadManager.Request(downloadUri);

            Gson gson = new Gson();
            // The token is stored as JSON text, so Gson decodes it back into a plain String before
            // it goes into the header.
            String token = gson.fromJson(SharedPreferenceManager.getObject(context, SharedPreferencesKeys.TOKEN.getValue()), String.class);

            request.addRequestHeader("Authorization", "Bearer " + token);

            // The file is written to the public Downloads folder under the attachment's display
            // name.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, notificationAttachment.getName());

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            request.allowScanningByMediaScanner();

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            // enqueue returns at once; the system service does the transfer and posts a
            // notification when it completes.
            downloadManager.enqueue(request);
        } else {
            ((MainActivity)context).getRequestPermissionLauncher().launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
}
