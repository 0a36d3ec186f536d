/*
 * Binds a list of image resource ids to RecyclerView rows, each row an ImageView that Picasso
 * fills from the resource. Tapping a row sets a RESULT_OK result on the hosting activity and
 * finishes it. The result Intent carries the tapped resource id, its index and a background flag,
 * so whichever screen awaits that activity's result receives the choice.
 */
package com.oblerio.sunandmoon.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblerio.sunandmoon.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BackGroundImagesAdapter extends RecyclerView.Adapter<BackGroundImagesAdapter.MyBackgroundImagesHolder> {

    /**
     * Drawable resource ids, read directly on every bind and count, so the row count always
     * matches this list's current size.
     */
    ArrayList<Integer> myImagebackgroundList;
    /**
     * The activity whose result is set and which is finished when a row is tapped.
     */
    Activity activity;

    public BackGroundImagesAdapter(Activity activity, ArrayList<Integer> myImagebackgroundList) {
        this.activity = activity;
        this.myImagebackgroundList = myImagebackgroundList;
    }

    @NonNull
    @Override
    public MyBackgroundImagesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_backgroundimages, parent, false);
        return new MyBackgroundImagesHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyBackgroundImagesHolder holder, final int position) {
        /*loading background image resources into imageview using picasso*/
        Picasso.get().load(myImagebackgroundList.get(position)).into(holder.iv_bcimage);

        // The listener captures the position it was bound with, and setResult must come before
        // finish so the Intent is delivered when the activity closes.
        holder.iv_bcimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The image_position extra holds the resource id itself, not an index. For
                // example, tapping the third row sends position 2 and the id stored at index 2.
                intent.putExtra("image_position", myImagebackgroundList.get(position));
                intent.putExtra("position", position);
                intent.putExtra("isBackground", true);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return myImagebackgroundList.size();
    }

    public class MyBackgroundImagesHolder extends RecyclerView.ViewHolder {
        ImageView iv_bcimage;

        public MyBackgroundImagesHolder(@NonNull View itemView) {
            super(itemView);
            iv_bcimage = itemView.findViewById(R.id.iv_bcimage);
        }
    }
}
