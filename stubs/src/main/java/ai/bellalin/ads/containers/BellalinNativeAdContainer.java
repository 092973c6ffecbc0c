// Stand-in for the host ad SDK: the view group a publisher lays a native ad out in. The host app
// sets the ids of the views that show each asset; an adapter fills them on render.
package ai.bellalin.ads.containers;

import android.content.Context;
import android.widget.FrameLayout;

public class BellalinNativeAdContainer extends FrameLayout {
    private Integer titleViewId;
    private Integer descriptionViewId;
    private Integer ctaViewId;
    private Integer sponsoredViewId;
    private Integer ratingViewId;
    private Integer iconViewId;
    private Integer mediaViewId;
    private Integer adChoicesViewId;

    public BellalinNativeAdContainer(Context context) { super(context); }

    public Integer getTitleViewId() { return titleViewId; }
    public void setTitleViewId(Integer id) { titleViewId = id; }

    public Integer getDescriptionViewId() { return descriptionViewId; }
    public void setDescriptionViewId(Integer id) { descriptionViewId = id; }

    public Integer getCTAViewId() { return ctaViewId; }
    public void setCTAViewId(Integer id) { ctaViewId = id; }

    public Integer getSponsoredViewId() { return sponsoredViewId; }
    public void setSponsoredViewId(Integer id) { sponsoredViewId = id; }

    public Integer getRatingViewId() { return ratingViewId; }
    public void setRatingViewId(Integer id) { ratingViewId = id; }

    public Integer getIconViewId() { return iconViewId; }
    public void setIconViewId(Integer id) { iconViewId = id; }

    public Integer getMediaViewId() { return mediaViewId; }
    public void setMediaViewId(Integer id) { mediaViewId = id; }

    public Integer getAdChoicesViewId() { return adChoicesViewId; }
    public void setAdChoicesViewId(Integer id) { adChoicesViewId = id; }
}
