/*
 * Lists nine bundled songs in a one-column RecyclerView whose rows can each play their song or
 * offer to share it. Play and stop state is held by one player and the isPlaying flag, which all
 * rows share, so only one song plays at a time. Sharing copies the chosen raw resource into a
 * folder on external storage and hands that file to a send chooser. Leaving the screen pauses the
 * player, and destroying it releases the player.
 */
package com.prilavan.happybirthday.animatedframe.songMaker;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavan.happybirthday.animatedframe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MusicSelectionActivity extends AppCompatActivity {

    /**
     * Adapter position indexes this array directly, so row 0 plays and shares the first song and
     * the list has exactly this many rows.
     */
    private int[] rawIds = new int[]{R.raw.song_one_one,R.raw.song_two_one,R.raw.song_three_one,R.raw.song_four_one,
            R.raw.song_five_one,R.raw.song_six_one,R.raw.song_seven_one,R.raw.song_eight_one,R.raw.song_nine_one};

    boolean playing=false;
    private MediaPlayer player;
    private boolean isPlaying = false;
    /**
     * Folder on external storage that receives the copy of a song before it is shared.
     */
    private File appTmpPath= new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Birthday Song/Recordings");
    /**
     * Starts at 0 in onCreate and becomes 1 on the first play-button tap, which switches off row
     * entry animations.
     */
    int playTapped;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        playTapped=0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_selection);
        RecyclerView list = findViewById(R.id.list_songs);
        // mkdirs creates the missing parent folder too.
        if (!appTmpPath.exists()) {
            appTmpPath.mkdirs();
        }

        list.setHasFixedSize(true);
        list.setLayoutManager(new GridLayoutManager(getApplicationContext(),1));
        list.setAdapter(new RecyclerView.Adapter<ViewHolders>() {
            @Override
            public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_song_names_row, parent, false);
                return new ViewHolders(row);
            }

            @Override
            public void onBindViewHolder(ViewHolders holder, int position) {
                Animation animation = AnimationUtils.loadAnimation(MusicSelectionActivity.this, R.anim.animation);
                // Row label is the prefix string followed by the one-based position, so position 0
                // shows the prefix and then 1.
                holder.title.setText(getString(R.string.sng_prefix) + (position + 1));
                // With no song playing every row shows the idle play button again.
                if (!isPlaying) {
                    holder.btnPlay.setText(R.string.play);
                    holder.btnPlay.setTextColor(Color.WHITE);
                }

                holder.btnPlay.setOnClickListener(view -> {

                    playTapped = 1;
                    // The flag is shared by every row, so while any song plays, a tap on any row's
                    // button stops that song instead of starting another.
                    if (isPlaying){
                        isPlaying = false;
                        player.stop();
                        player.release();
                        holder.btnPlay.setText(R.string.play);
                        holder.btnPlay.setTextColor(Color.WHITE);
                         // Rebinding all rows lets the idle-label reset in onBindViewHolder also
                         // reach the row that was actually playing, which may differ from the
                         // tapped row.
                         notifyDataSetChanged();
                    }else {

                        isPlaying = true;
                        // MediaPlayer.create returns an already prepared player, so start can
                        // follow at once.
                        player = MediaPlayer.create(MusicSelectionActivity.this, rawIds[position]);
                        player.start();
                        isPlaying = true;
                        holder.btnPlay.setText(getString(R.string.stop));
                        holder.btnPlay.setTextColor(Color.CYAN);
                        // When the song ends on its own, the player is released and this row and
                        // the shared flag return to the idle state.
                        player.setOnCompletionListener(mediaPlayer -> {
                            if (player!=null){
                                player.release();
                                holder.btnPlay.setText(R.string.play);
                                holder.btnPlay.setTextColor(Color.WHITE);
                                isPlaying = false;
                            }
                        });
                    }

                });

                    holder.title.setOnClickListener(v -> {

                        AlertDialog.Builder alertDialog= new AlertDialog.Builder(MusicSelectionActivity.this);
                        alertDialog.setMessage("Would you like to Share?");

                        alertDialog.setPositiveButton("yes", (dialog, which) -> {

                            try {
                                // Relax the VM policy so a file:// URI can be handed to other apps
                                // An empty builder replaces the whole VM policy, so every VM check
                                // stays off for the rest of the process.
                                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                                Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                                targetedShareIntent.setType("audio/*");
                                // Every share writes to the same file name, and FileOutputStream
                                // overwrites any earlier copy.
                                copyRAWtoSDCard(rawIds[position], appTmpPath + File.separator + "ShareSng.m4a");
                                Uri uri = Uri.fromFile(new File(appTmpPath + File.separator + "ShareSng.m4a"));
                                // Adds a text line naming the app and linking to its store
                                // listing, built from the package name.
                                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, "\n\n(Shared via - "+getResources().getString(R.string.app_name)+")\n\nhttps://play.google.com/store/apps/details?id="+getPackageName());
                                targetedShareIntent.putExtra(Intent.EXTRA_STREAM, uri);  // to get audio file
                                // The chooser is started with FLAG_ACTIVITY_NEW_TASK.
                                startActivity(Intent.createChooser(targetedShareIntent, "Share via").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                                Log.d("TAG", "onClick: ");
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(MusicSelectionActivity.this, "Song could not be shared", Toast.LENGTH_SHORT).show();
                            }

                        });

                        alertDialog.setNegativeButton("no", null);
                        alertDialog.create().show();

                    });
                // The entry animation runs only until the first play tap sets playTapped to 1, so
                // rows rebound after that appear without animating.
                if(playTapped==0) {
                    holder.root.setAnimation(animation);
                }
            }
            @Override
            public int getItemCount() {
                return rawIds.length;
            }

        });
    }
    /**
     * Holds the three views of a list_song_names_row layout: the animated root, the title button
     * that opens the share dialog and the play/stop button.
     */
    class ViewHolders extends RecyclerView.ViewHolder{

        View root;
        Button title, btnPlay;

        ViewHolders(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root_sng);
            title = itemView.findViewById(R.id.btn_song);
            btnPlay = itemView.findViewById(R.id.btn_play);
        }
    }

    /**
     * Streams the raw resource into the file at path through a buffer sized from in.available(),
     * looping until read returns 0 or less; the finally block closes both streams even when a read
     * or write fails.
     */
    private void copyRAWtoSDCard(int id, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        InputStream in = getApplicationContext().getResources().openRawResource(id);
        byte[] buff = new byte[in.available()];
        try {
            int read;
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player!=null &&  isPlaying){
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A player still held for a playing or paused song is released with the screen.
        if (player != null && isPlaying) {
            player.release();
        }
    }
}
