/*
 * Tests the gallery that a detail page's thumbnail opens. It checks swiping between three items,
 * sharing an image or a video link, opening a video, and how a zoomed image and the pager share
 * horizontal swipes. Gestures are built from raw MotionEvents: touch sends one event with a
 * pointer per coordinate pair, and drag and pinch chain it in 16 ms steps. drag then redraws
 * frames until the pager rests on a page. shownImage finds the page whose left edge matches the
 * pager's scroll, scale reads the image matrix's x scale, and sharedIntent unwraps the chooser
 * that a share starts.
 */
package com.cynenix.yourapp.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.cynenix.yourapp.AppTestBase;
import com.cynenix.yourapp.start.Host;
import com.lamiaapp.comune_roncofreddo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9: the gallery of a detail page's media.
 */
public class GalleryActivityTest extends AppTestBase {

    @Test
    public void aThumbnailOpensTheGalleryThatSwipesAndShares() throws Exception {
        GalleryActivity gallery = openGallery(startApp(), 1);
        ExtendedViewPager pager = gallery.findViewById(R.id.flipper_gallery);
        // The gallery holds three media items and opens on the tapped one, position 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // an image of the content folder: the storage permission first, then the picture
        shadowOf(gallery).clickMenuItem(R.id.share);
        // Sharing an image from the content folder first asks for READ_EXTERNAL_STORAGE.
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission is granted and the result fed back by hand; 0 is
        // PackageManager.PERMISSION_GRANTED.
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        Intent shared = sharedIntent(gallery);
        assertEquals("image/*", shared.getType());
        // The picture is then shared as a media content Uri.
        assertTrue(shared.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/"));

        // a video: its YouTube link, and a tap opens it
        drag(pager, 250, 50);
        // Dragging from x 250 to 50 moves the pages left, on to item 2, the video.
        assertEquals(2, pager.getCurrentItem());
        shadowOf(gallery).clickMenuItem(R.id.share);
        // For a video the share carries its link as text instead of a stream.
        assertEquals("https://www.youtube.com/watch?v=M7lc1UVf-VE", sharedIntent(gallery).getStringExtra(Intent.EXTRA_TEXT));
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A tap is a down and an up 50 ms apart at the same point, x 160 at mid height.
        touch(pager, t, t, MotionEvent.ACTION_DOWN, 160, y);
        touch(pager, t, t + 50, MotionEvent.ACTION_UP, 160, y);
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.youtube.com/watch?v=M7lc1UVf-VE", opened.getDataString());
    }

    @Test
    public void aZoomedImageTakesTheSwipeUntilItsEdge() throws Exception {
        GalleryActivity gallery = openGallery(startApp(), 0);
        ExtendedViewPager pager = gallery.findViewById(R.id.flipper_gallery);
        TouchImageView image = shownImage(pager);
        float fitted = scale(image);
        // At the fitted scale the image cannot pan either way, so swipes belong to the pager.
        assertFalse(image.canPanHorizontally(-1) || image.canPanHorizontally(1));

        // a pinch on the pager zooms the image and leaves the page
        pinch(pager);
        // The pinch zooms the image without moving the pager off item 0.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(scale(image) > fitted);
        assertTrue(image.canPanHorizontally(-1) && image.canPanHorizontally(1));

        // a swipe pans the zoomed image as far as its right edge
        drag(pager, 250, 50);
        assertEquals(0, pager.getCurrentItem());
        // The 200 px drag brings the zoomed image to its right edge, so it can no longer pan in
        // direction 1 but can still pan back.
        assertFalse(image.canPanHorizontally(1));
        assertTrue(image.canPanHorizontally(-1));

        // at the edge the next swipe is the pager's
        drag(pager, 250, 50);
        // With the image at its edge, the same drag now moves the pager to item 1.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aRemoteImageIsDownloadedAndShared() throws Exception {
        // The second item's local file name is replaced by a "${BASE}files/" address, so sharing
        // it means fetching the picture first.
        editData("projects/sample/en/contents.json", "\"foto2.png\"", "\"${BASE}files/news1.png\"");
        // The permission is granted beforehand, so no request interrupts the share.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GalleryActivity gallery = openGallery(startApp(), 1);

        shadowOf(gallery).clickMenuItem(R.id.share);
        // The chooser starts only after the picture is fetched, so it is polled with peek, which
        // leaves the intent for sharedIntent to take.
        assertTrue(Host.idleUntil(() -> shadowOf(gallery).peekNextStartedActivity() != null, 10000));
        assertNotNull(sharedIntent(gallery).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Taps the thumbnail at the position on the main screen's detail page.
     */
    private static GalleryActivity openGallery(Activity main, int position) throws Exception {
        ViewPager thumbs = shownFragment(main).getView().findViewById(R.id.pager);
        // Waits until the pager has more children than the position before tapping the thumbnail.
        Host.idleUntil(() -> thumbs.getChildCount() > position, 5000);
        thumbs.getChildAt(position).findViewById(R.id.image_thumb).performClick();
        GalleryActivity gallery = (GalleryActivity) Host.follow(main);
        // Waits until a page is shown and the pager has a width, so callers can read the image at
        // once.
        Host.idleUntil(() -> shownImage(gallery.findViewById(R.id.flipper_gallery)) != null, 5000);
        return gallery;
    }

    /**
     * The intent that the share chooser offers.
     */
    private static Intent sharedIntent(Activity activity) {
        // getNextStartedActivity consumes the recorded intent, so each call reads the next one
        // started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        return shared;
    }

    private static TouchImageView shownImage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page is the shown one when its left edge equals the pager's scrollX; the width
            // check rules out a pager not yet laid out, where both are 0.
            if (page.getLeft() == pager.getScrollX() && pager.getWidth() > 0) {
                return page.findViewById(R.id.image_thumb);
            }
        }
        return null;
    }

    private static float scale(TouchImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // The x scale from the matrix is what the zoom test compares before and after the pinch.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Two fingers 100 px apart about the middle spread to 300 px apart.
     */
    private static void pinch(View view) {
        float c = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Puts pointer index 1 into the action's index bits, so the POINTER_DOWN and POINTER_UP
        // events are about the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, c - 50, y);
        touch(view, t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, c - 50, y, c + 50, y);
        for (int i = 1; i <= 10; i++) {
            // Each of ten moves pushes each finger 10 px outward every 16 ms, so the gap grows
            // from 100 to 300 px.
            touch(view, t, t + 10 + 16 * i, MotionEvent.ACTION_MOVE, c - 50 - 10 * i, y, c + 50 + 10 * i, y);
        }
        // The second finger lifts at c ± 150 px, then the first finger lifts alone.
        touch(view, t, t + 186, MotionEvent.ACTION_POINTER_UP | second, c - 150, y, c + 150, y);
        touch(view, t, t + 196, MotionEvent.ACTION_UP, c - 150, y);
    }

    /**
     * One finger moved across the pager; returns once its pages stand still.
     */
    private static void drag(ViewPager pager, float from, float to) {
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(pager, t, t, MotionEvent.ACTION_DOWN, from, y);
        for (int i = 1; i <= 10; i++) {
            // Ten moves of a tenth of the distance each; from 250 to 50 that is 20 px per step,
            // ending at 50 with the up event.
            touch(pager, t, t + 16 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y);
        }
        touch(pager, t, t + 176, MotionEvent.ACTION_UP, to, y);
        Host.idleUntil(() -> {
            // Draws a frame on every check so the pager's settle scroll advances; it rests once
            // scrollX equals currentItem times the width.
            Host.drawFrame((Activity) pager.getContext());
            return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
        }, 5000);
    }

    /**
     * Dispatches a touch event with one pointer per (x, y) pair.
     */
    private static void touch(View view, long down, long time, int action, float... xy) {
        // Coordinates come in x, y pairs; an odd trailing value is dropped by the integer
        // division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run from 0 to count - 1, matching the pointer index that pinch puts into
            // its action.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Built with no meta state or buttons, precision 1, device 0, no edge flags, a touchscreen
        // source and no flags.
        MotionEvent event = MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        // The event is returned to the pool after dispatch and must not be used again.
        event.recycle();
    }
}
