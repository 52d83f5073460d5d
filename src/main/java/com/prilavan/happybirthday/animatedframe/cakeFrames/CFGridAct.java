/*
 * Shows a fixed set of cake frame drawables as a two-column image grid. Glide loads each FRAMES
 * entry by position into its row, and tapping an image opens CFSelectedImageAct with that row's
 * position as the "position" extra.
 */
package com.prilavan.happybirthday.animatedframe.cakeFrames;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilavan.happybirthday.animatedframe.R;

public class CFGridAct extends Activity {
    Context context;

    /**
     * Index i here is the "position" sent on click, so reordering entries changes which frame a
     * position refers to.
     */
    int[] FRAMES = {R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4, R.drawable.c5,
                    R.drawable.c6, R.drawable.c7, R.drawable.c8, R.drawable.c9, R.drawable.c10};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        context = this;

        RecyclerView recyclerView = findViewById(R.id.recycler_grid);
        // Two columns: entries 0 and 1 fill the first row, and entry 2 starts the second.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));

        recyclerView.setAdapter(new RecyclerView.Adapter<ViewHolders>() {
            @Override
            public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_cake, parent, false);
                return new ViewHolders(itemView);
            }

            @Override
            public void onBindViewHolder(ViewHolders holder, int position) {
                // Glide loads the resource asynchronously and replaces any earlier load into the
                // same recycled ImageView.
                Glide.with(context).load(FRAMES[position])
                        .into(holder.image);
            }

            @Override
            public int getItemCount() {
                return FRAMES.length;
            }
        });
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolders(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            image.setOnClickListener(view -> {
                startActivity(new Intent(getApplicationContext(), CFSelectedImageAct.class).putExtra("position", getLayoutPosition()));
            });
        }

    }
}
