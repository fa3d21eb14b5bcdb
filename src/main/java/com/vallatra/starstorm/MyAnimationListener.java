/*
 * Hides an image once its animation finishes: each listener holds one ImageView, and the end
 * callback clears that view's animation and makes it invisible, while the start and repeat
 * callbacks do nothing.
 */
package com.vallatra.starstorm;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public class MyAnimationListener implements Animation.AnimationListener {
    private ImageView myImageView;

    public MyAnimationListener() {
    }

    public MyAnimationListener(ImageView anImageView){
        this.myImageView = anImageView;
    }

    public ImageView getMyImage(){
        return this.myImageView;
    }

    public void setMyImage(ImageView anImageView){
        this.myImageView = anImageView;
    }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The view must be given through the constructor or the setter before this callback
            // runs.
            myImageView.clearAnimation();
            myImageView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            
        }

        @Override
        public void onAnimationStart(Animation animation) {
            
        }

}
