/*
 * A full-screen image viewer. It reads the "URL" extra, loads the image into an image view with
 * Picasso, and once the load succeeds attaches PhotoViewAttacher for pinch and drag zoom. Tapping
 * the image, tapping the root, or a failed load each close the screen through the transition, and
 * both finish paths release the attacher first. The transition name "imageview" must match the one
 * the launching screen uses for the shared element.
 */
package com.briterio.base.view;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;

import butterknife.ButterKnife;

import com.briterio.base.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Fullscreen imageviewer with gesture/drag and pinch zoom support
 *
 * You MUST pass a parameter with string extra "URL"
 */
public class ImageViewActivity extends Activity
{
    /**
     * Null until the image has loaded; it is only set on success.
     */
    private PhotoViewAttacher mAttacher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, which is why this step comes
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Required for transition API to work
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        }

        setContentView(R.layout.imageview_activity);

        String imageurl = getIntent().getExtras().getString("URL");

        // A missing or empty URL closes the screen right away, before any view lookup.
        if(TextUtils.isEmpty(imageurl))
        {
            ActivityCompat.finishAfterTransition(this);
            return;
        }

        final ImageView imageView = ButterKnife.findById(this, R.id.imageview);
        ViewCompat.setTransitionName(imageView, "imageview");

        View root = ButterKnife.findById(this, R.id.imageview_root);


        Picasso
            .with(this)
            .load(imageurl)
            .into(imageView, new Callback()
            {
                @Override
                public void onSuccess()
                {
                    Runnable runnable = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The attacher is created only once the loaded image is in the view;
                            // update refreshes its display state.
                            mAttacher = new PhotoViewAttacher(imageView);

                            mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener()
                            {
                                @Override
                                public void onViewTap(View view, float x, float y)
                                {
                                    ActivityCompat.finishAfterTransition(ImageViewActivity.this);
                                }
                            });
                            mAttacher.update();
                        }
                    };

                    // On Lollipop and up the setup is posted to the view's queue and runs after
                    // the current callback returns; older versions attach at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        imageView.post(runnable);
                    }
                    else
                    {
                        runnable.run();
                    }
                }

                @Override
                public void onError()
                {
                    ActivityCompat.finishAfterTransition(ImageViewActivity.this);
                }
            });


        root.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ActivityCompat.finishAfterTransition(ImageViewActivity.this);
            }
        });
    }

    @Override
    public void finishAfterTransition()
    {
        // Both close paths release the attacher, because the screen can end through either one;
        // the null check covers a load that never succeeded.
        if(mAttacher != null)
        {
            mAttacher.cleanup();
        }

        super.finishAfterTransition();
    }

    @Override
    public void finish()
    {
        if(mAttacher != null)
        {
            mAttacher.cleanup();
        }

        super.finish();
    }
}
