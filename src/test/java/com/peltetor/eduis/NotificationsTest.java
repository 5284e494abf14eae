/*
 * Checks the notifications page of MainActivity. Opening a row shows its text with an inline image
 * and its attachments, and marks it seen, lowering the unread count. Tapping an attachment queues
 * a DownloadManager request only once WRITE_EXTERNAL_STORAGE is granted. Scrolling to the end of
 * the nested scroll view loads further pages until one comes back empty. Rows and counts are read
 * from the views of MainActivity's static FRAGMENT_NOTIFICATION.
 */
package com.peltetor.eduis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetor.eduis.services.RetrofitClient;

import org.junit.Test;

public class NotificationsTest extends AppTest {

    private View view() {
        return MainActivity.FRAGMENT_NOTIFICATION.getView();
    }

    private RecyclerView rows() {
        return view().findViewById(R.id.notificationsRecyclerView);
    }

    private void scrollToEnd() {
        NestedScrollView scrollView = view().findViewById(R.id.nestedScrollView);
        // Scrolling by the inner child's full height reaches the bottom, which is what asks for
        // the next page; settle then runs before the counts are read.
        scrollView.scrollTo(0, scrollView.getChildAt(0).getHeight());
        settle();
    }

    @Test
    public void aNotificationOpensWithItsTextImageAndAttachmentsAndIsSeen() throws Exception {
        MainActivity main = page(1);
        // The first page has five rows, three of them unread.
        assertEquals(5, rows().getAdapter().getItemCount());
        assertEquals("3", text(main, R.id.unreadNotificationsTextView));

        View row = rows().getChildAt(1);
        assertEquals("Školska priredba", ((TextView) row.findViewById(R.id.notificationTitleTextView)).getText().toString());
        // Clicking the row opens its details in place, so the same row view is read again
        // afterwards.
        click(row);

        assertEquals(View.VISIBLE, row.findViewById(R.id.notificationDetailsLinearLayout).getVisibility());
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.notificationTextTextView)).getText();
        assertTrue(text.toString().startsWith("Pozivamo vas na priredbu."));
        // The image in the text is one ImageSpan, so the HTML img tag became a drawable rather
        // than staying as text.
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
        ViewGroup attachments = row.findViewById(R.id.notificationAttachmentsLinearLayout);
        assertEquals("program.txt", ((TextView) attachments.getChildAt(0).findViewById(R.id.notificationAttachmentNameTextView)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.notificationUnseenTextView).getVisibility());
        // Seeing one notification lowers the unread count from 3 to 2.
        assertEquals("2", text(main, R.id.unreadNotificationsTextView));
    }

    @Test
    public void anAttachmentIsDownloadedOnceStorageMayBeWritten() throws Exception {
        page(1);
        View row = rows().getChildAt(1);
        click(row);
        View attachment = ((ViewGroup) row.findViewById(R.id.notificationAttachmentsLinearLayout)).getChildAt(0);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

        click(attachment);
        // Without the storage permission the click queues no download at all.
        assertEquals(0, shadowOf(downloads).getRequestCount());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(attachment);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        // The request goes to the Notification endpoint with the pupil's student id 1 and the
        // attachment's file id 13, and carries a Bearer token for the pupil account.
        assertEquals(app.getString(R.string.apiBaseUrl) + "Notification?studentId=1&fileId=13", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getRequestHeaders().toString().contains("Bearer pupil."));
        // Fetching the same file through Retrofit gives the two-line content that the download
        // would save.
        assertEquals("1. Hor\n2. Recitacija\n",
                RetrofitClient.getInstance(app).getNotificationApi().getNotificationFile(1, 13).execute().body().string());
    }

    @Test
    public void scrollingLoadsPagesUntilAnEmptyOne() throws Exception {
        page(1);

        scrollToEnd();
        // The first scroll adds three rows (5 to 8) and leaves the progress bar visible, because
        // the page it loaded was not empty.
        assertEquals(8, rows().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view().findViewById(R.id.loadingMoreProgressBar).getVisibility());

        scrollToEnd();
        // The second scroll brings an empty page: the count stays 8, the progress bar hides, and
        // the "no active notifications" text stays hidden because rows exist.
        assertEquals(8, rows().getAdapter().getItemCount());
        assertEquals(View.GONE, view().findViewById(R.id.loadingMoreProgressBar).getVisibility());
        assertEquals(View.GONE, view().findViewById(R.id.nemaAktivnihObavjestenjaTextView).getVisibility());
    }
}
