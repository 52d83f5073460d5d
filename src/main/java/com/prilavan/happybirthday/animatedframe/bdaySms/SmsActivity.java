/*
 * Shows a fixed set of birthday messages as a vertical scrolling list and lets the user share any
 * one of them as plain text. onCreate connects a RecyclerView to an anonymous adapter that reads
 * straight from the sms array, so a row's position and its array index are the same number. Each
 * row is held by the inner ViewHolders class. Its click handler opens a yes/no dialog and, on yes,
 * sends the message at that row's position through an ACTION_SEND chooser. The dialog builder uses
 * the context field, which onCreate sets before the adapter exists, so the field is filled before
 * any row can be clicked.
 */
package com.prilavan.happybirthday.animatedframe.bdaySms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavan.happybirthday.animatedframe.R;

public class SmsActivity extends AppCompatActivity {

    /**
     * Holds this activity so the inner holder class can build an AlertDialog with an activity
     * context rather than the application context; it is assigned once in onCreate.
     */
    Context context;
     /**
      * Message texts in display order. The adapter and the share action both index this array by
      * row position, so reordering or inserting entries changes what a row shows and what it
      * shares together, and the row count follows the array length without other edits.
      */
     private String[] sms = {  "You’re a real sweetheart. You’re a spoonful of sugar, a drop of syrup and a dot of honey. Have the sweetest birthday ever.",

             "Age is only a number. It’s not as important as the number of real friends you have. Don’t worry; be happy. Happy birthday.",

             "My wishes for your birthday are a lifetime of laughter and tons of big dreams fulfilled. May all your fantasies become reality.",

             "You’ve always been great at sharing and caring. On this birthday, may you be blessed tenfold with the love and caring.",

             "You are a true friend, so please don’t change ever Happy Birthday, and may every wish you have come true",

             "For many people, the word friend is just a sequence of letters. For me, it's the source of happiness because of you. Happy Birthday, buddy",

             "It is hard to believe so many years have already passed. I am glad we’ve been friends for so long. Happy Birthday to the best",

             "With a friend like you by my side I feel like I can take on whatever challenges life throws at me. Happy Birthday",

             "The passing of time didn’t change you. You remained the most beautiful person I ever known. Happy birthday my dear friend",

             "I want you to know that you mean so much to me and I cherish the friendship that we share with each other. Wishing a truly awesome birthday to my greatest friend.",

             "People who have a best friend are blessed, but I am extremely best, because I have the greatest best friend ever Wishing you all of the wonderful things that birthdays brings to my best friend.",

             "Millions Of Greetings Thousands Of Colours Hundreds of Wishes Kg's Of Cakes Lot's of Smiles That's What I Ask God to Give U Thruout ur Life HaPpY BirthDay...............birthday-wishes",

             "happy birthday to u may ur precious heart desire would be full fill on dis precious day GOD BLESS U",

             "look outside its so pleasant sun smiling for u, tree dancing for u, birds singing for u, bcoz i requested them all to wish u: Happy birth day.",

             "Hey, u r one year older now, one year smarter now, one year bigger now, and now u r one year closer to all your wishes. ~~ Happy Birthday ~~",

             "Keep the Smile. Leave the Tear. Hold the Laugh, Leave the Pain, Think of Joy, Forget the Fear, Be Joyous because GOD IS GOOD HAPPY BIRTH DAY",

             "Wish you a many many happy returns of the day. May God bless you with health, wealth and prosperity in your life. HAPPY BIRTHDAY",

             "The child was born, parents were blessed and I am so lucky to have u as my friend. Happy Birthday to you",

             "In soft gleaming night of stars, May all your dreams come true, May every star of ever night, Bring love-n-joy to you, Happy birthday to uu",

             "Us din khuda ne bhi jashn manaya hoga, Jis din aapko apne hatho se banaya hoga, Usne bhi bahaye honge aansu, Jis din aapko yahan bhej ker, khud ko akela paya hoga",

             "Some people like sunday, Some people like monday, However i just like only one day, Its your birthday?Happy Birthday",

             "Some things r left undone, some words r left unsaid, some feelings are left unexpressed, but some ones as nice as you could never be left unwished, happy birth day to u",

             "One day sky was crying. I ask him why are you crying today. He told me i have lost my beautiful star. It was a day when you were born. \"HAPPY BIRTHDAY\"",

             "On this special day, Recollecting many special moments, I wish my special someone, A Happy Birthday",

             "I'm so blessed to have a friend like u, This comes with many, Loving thoughts & warm wishes, I send to u, May ur day be filled with laughter, On this ur special day & may the finest things, In life always come, Ur way happy birthday",

             "if kisses were rain id send u showers, if fun was time id send u hours, if u needed a friend id send u me *Happy Birthday To You Sweetheart*",

             "Its a dedicated ceremony, an anniversary, but not wedding. The easy way to tell is its birthday. Have a smile in all the way & have a lovely birthday.",

             "Let the God decorate each golden ray of the sun reaching u with wishes of success, happiness and prosperity for u, wish you a super duper happy birthday.",

             "Tumhari is ada ka kya jawad du, apne dost ko kya uphar du, koi accha sa phool hota to mali se mangvata, jo khud gulab hai usko kya gulab du...HAPPY BIRTHDAY My love.",


             "Its a nice feeling when you know that someone likes you, someone thinks about you, someone needs you; but it feels much better when you know that someone never ever forgets your birthday, \"HAPPY BIRTHDAY\".",

             "Wish you a very happy birthday May life lead you to great happiness success and hope dat all your wishes comes true enjoy your day.",

             "Many more happy returns of this special Day may this day brings you lots of happiness and prosperity, *HAPPY BIRTHDAY*",

             "Wishing someone special and someone closer to your heart always feels so special on this special day i am sending my special wishes to my someone special, Happy Birthday",

             "My Heart has never felt such Happiness till now and that happiness only comes from your smile, On this day I wish u to have a smile on that cute face of yours, Happy birthday",

             "My Wishes are customised for somebody like you, So no one can replace or replenish these wishes, HappyBirthday",

             "Come on its ur birthday, its time to party, lets get Busted, Happy birthday Partner",

             "This was the day you first cried, I promise u that today on the day of your birthday i will make you laugh till you are literally in tears, Happy Birthday Buddy",

             "Last night you were in my dreams, now my thoughts are filled with you, on this day discovering something brand new, oh its your Birthday, Happy happy happy Birthday",

             "Screaming out to wish you, my Battery dying out, trying harder to wish you, I'm just afraid they might not reach you in time, Belated Happy Birthday",

             "Its must have been a rainy day, when u were born because the sky must be crying for loosing one of its precious stars"};

     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        // Assigned before the adapter is attached, because holders created by the adapter read
        // this field when a row is clicked.
        context = this;

        RecyclerView recyclerView=findViewById(R.id.recycler);
        // LinearLayoutManager defaults to vertical orientation, so rows stack one per line.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Declares that the RecyclerView's own size does not depend on adapter contents, which
        // holds because the data never changes after creation.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new RecyclerView.Adapter<ViewHolders>() {
            @Override
            public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
                // inflate with the parent so the item gets the parent's layout params
                return new ViewHolders(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item
                        ,parent,false));
            }

            @Override
            public void onBindViewHolder(ViewHolders holder, int position) {
                // A new Animation is loaded on every bind, so recycled rows never share one
                // instance. setAnimation plays it when the row is next drawn, which happens each
                // time a row scrolls into view and is rebound.
                Animation animation= AnimationUtils.loadAnimation(SmsActivity.this,R.anim.animation);
                // position is the adapter index, so for example the row at position 2 shows
                // sms[2].
                holder.smsTv.setText(sms[position]);
                holder.root.setAnimation(animation);
            }

            @Override
            public int getItemCount() {
                // The row count equals the array length, so every position passed to
                // onBindViewHolder is a valid index into sms.
                return sms.length;
            }
        });
    }

    /**
     * Non-static inner class, so it can reach the activity's sms array, its context field and
     * startActivity; there is one instance per recycled row view.
     */
    class ViewHolders extends RecyclerView.ViewHolder{
        TextView smsTv;
        View root;

        ViewHolders(View itemView) {
            super(itemView);
            // findViewById returns null if list_item lacks these ids, and the listener call below
            // depends on root being found.
            root=itemView.findViewById(R.id.root);
            smsTv=itemView.findViewById(R.id.sms);

            // The listener is attached once per holder, not on every bind. It still serves
            // whichever message the holder currently shows, because the position is read only when
            // the user confirms.
            root.setOnClickListener(view -> alerter(view));

        }

        /**
         * The view argument is unused; the row is identified through this holder's position.
         */
        private void alerter(View v) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

            alertDialogBuilder.setMessage("Would you like to Share?");

            alertDialogBuilder.setPositiveButton("yes",
                    (arg0, arg1) -> {
                        // getLayoutPosition is read when "yes" is tapped, not when the row was
                        // bound, so it names the row the dialog was opened from.
                        String text = sms[getLayoutPosition()];
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_SUBJECT, " ");
                        share.putExtra(Intent.EXTRA_TEXT, text);
                        // createChooser makes the system show an app picker each time instead of
                        // using a remembered default app.
                        startActivity(Intent.createChooser(share, "ShareUsing"));
                    });
            // A null listener means "no" only dismisses the dialog.
            alertDialogBuilder.setNegativeButton("no",null);
            alertDialogBuilder.create().show();
        }
    }
}
