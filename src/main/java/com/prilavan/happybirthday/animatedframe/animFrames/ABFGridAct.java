/*
 * Shows the fifteen frame drawables in a three-column grid and opens the editor for the tapped
 * one. The anonymous adapter loads each cell's drawable with Glide from FRAMES. Each holder's
 * click listener sends its layout position as the "position" extra. ABFSelectedImageAct uses that
 * extra as an index into its own frame arrays, so those arrays must list the frames in this same
 * order.
 */
package com.prilavan.happybirthday.animatedframe.animFrames;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilavan.happybirthday.animatedframe.R;

public class ABFGridAct extends AppCompatActivity {

    Context context;
    int[] FRAMES = new int[]{R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4,
            R.drawable.frame5, R.drawable.frame6, R.drawable.frame7, R.drawable.frame8,
            R.drawable.frame9, R.drawable.frame10, R.drawable.frame1_1, R.drawable.frame12,
            R.drawable.frame13, R.drawable.frame14, R.drawable.frame15};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        // Kept for the adapter. Its bind step passes this to Glide, so image loads follow this
        // activity's lifecycle.
        context = ABFGridAct.this;
        RecyclerView recyclerView = findViewById(R.id.recycler_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        recyclerView.setAdapter(new RecyclerView.Adapter<ViewHolders>() {
            @NonNull
            @Override
            public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
                return new ViewHolders(v);
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolders holder, int position) {
                Glide.with(context).load(FRAMES[position]).into(holder.image);
            }

            @Override
            public int getItemCount() {
                // The count equals the array length, so every position given to onBindViewHolder
                // is a valid index into FRAMES.
                return FRAMES.length;
            }

        });

    }

    class ViewHolders extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolders(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            image.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), ABFSelectedImageAct.class).putExtra("position", getLayoutPosition())));
        }

    }

}
