/*
 * Drives the song list activity under Robolectric and checks what it does with the songs:
 * playback, stopping, and sharing. Before each test, open registers fake media info for the two
 * songs the tests use, then runs the activity through to resumed and keeps its list. The play test
 * follows the play button's text and colour and reads the activity's private player field to check
 * its state. The share test answers a prompt with Host.answer, then checks the chooser intent and
 * the copied file's bytes.
 */
package com.prilavan.happybirthday.animatedframe.songMaker;

import static com.prilavan.happybirthday.animatedframe.Host.answer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavan.happybirthday.animatedframe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

/** The songs, played, stopped and shared. */
@RunWith(RobolectricTestRunner.class)
public class MusicSelectionActivityTest {

    /**
     * Built when the field is initialised, so each test method gets a fresh activity that open
     * then sets up.
     */
    private final ActivityController<MusicSelectionActivity> controller = Robolectric.buildActivity(MusicSelectionActivity.class);
    private RecyclerView list;

    @Before
    public void open() {
        String songs = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/";
        for (int song : new int[]{R.raw.song_one_one, R.raw.song_two_one}) {
            // ShadowMediaPlayer needs media info for each data source before it can prepare it.
            // Each song gets a 1000 ms duration and no preparation delay, keyed by the
            // android.resource URI that ends in the resource id.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songs + song), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        list = controller.setup().get().findViewById(R.id.list_songs);
    }

    private Button button(int row, int id) {
        // Idling the main looper lets pending binding and layout run first, because
        // findViewHolderForAdapterPosition gives null for a row that is not laid out yet.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private ShadowMediaPlayer player() {
        // The field is read again on each call, so the result is whatever player the activity
        // holds at that moment.
        return Shadow.extract(ReflectionHelpers.<MediaPlayer>getField(controller.get(), "player"));
    }

    private void assertIdle(Button play) {
        assertEquals("play", play.getText().toString());
        assertEquals(Color.WHITE, play.getCurrentTextColor());
    }

    @Test
    public void playStopsOnASecondTapAndResetsWhenTheSongEnds() {
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("Birthday Song 1", button(0, R.id.btn_song).getText().toString());
        Button play = button(1, R.id.btn_play);
        assertIdle(play);

        play.performClick();
        assertEquals("stop", play.getText().toString());
        assertEquals(Color.CYAN, play.getCurrentTextColor());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.END, player().getState());
        // The button is looked up again after stopping, in case the row was rebound.
        play = button(1, R.id.btn_play);
        assertIdle(play);

        play.performClick();
        // 1100 ms passes the 1000 ms duration registered in open, so completion fires, the player
        // ends and the button goes back to idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(ShadowMediaPlayer.State.END, player().getState());
        assertIdle(play);

        play.performClick();
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
    }

    @Test
    public void sharedSongIsCopiedOverTheLastShareAndSentAsAudio() throws Exception {
        // Every share targets this one fixed path, so each share overwrites the last copy.
        File copy = new File(Environment.getExternalStorageDirectory(), "Birthday Song/Recordings/ShareSng.m4a");
        button(0, R.id.btn_song).performClick();
        answer(false);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Row 1 is shared before row 0, so the second byte check proves the file was replaced
        // rather than kept from the first share.
        for (int row : new int[]{1, 0}) {
            button(row, R.id.btn_song).performClick();
            answer(true);
            Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
            // The chooser carries the actual share intent inside EXTRA_INTENT.
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("audio/*", share.getType());
            assertEquals(Uri.fromFile(copy), share.getParcelableExtra(Intent.EXTRA_STREAM));
            int song = row == 0 ? R.raw.song_one_one : R.raw.song_two_one;
            try (InputStream raw = RuntimeEnvironment.getApplication().getResources().openRawResource(song)) {
                assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(copy.toPath()));
            }
        }
    }
}
