/*
 * Binds a pair of ImageViews and reports the first as the root view. The second is reachable only
 * through its field.
 */
package app.ui.image;

import android.view.View;
import android.widget.ImageView;

import binding.RootBinding;

public final class ImagePairHolder implements RootBinding {

    public final ImageView firstImage;

    public final ImageView secondImage;

    public ImagePairHolder(
            ImageView firstImage,
            ImageView secondImage
    ) {
        this.firstImage = firstImage;
        this.secondImage = secondImage;
    }

    @Override
    public View getRoot() {
        return firstImage;
    }
}
