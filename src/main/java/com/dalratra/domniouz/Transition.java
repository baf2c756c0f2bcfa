/*
 * Swaps the activity's screen to a newly inflated layout with a slide-in-from-left animation.
 */
package com.dalratra.domniouz;

import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

public class Transition {

    MainActivity main;

    public Transition(MainActivity mainActivity) {
        main = mainActivity;
    }

    public void doTranition(int entree, int sortie) {
        Log.d("Transition", "Transition de " + entree + " vers " + sortie);
        // Only sortie is inflated and shown. entree appears only in the log line.
        View view = main.getLayoutInflater().inflate(sortie, null, false);
        view.startAnimation(AnimationUtils.loadAnimation(main.getBaseContext(),
                android.R.anim.slide_in_left));
        main.setContentView(view);
    }
}
