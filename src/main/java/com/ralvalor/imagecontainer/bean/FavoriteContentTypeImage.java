package com.ralvalor.imagecontainer.bean;

/**
 * 收藏内容：图片
 */
public class FavoriteContentTypeImage {

    private String favFrom;
    private String imageUrlOrigin;
    private String imageUrlPoster;
    private String personIcon;
    private String personName;

    public void setFavFrom(String favFrom) {
        this.favFrom = favFrom;
    }

    public void setImageUrlOrigin(String imageUrlOrigin) {
        this.imageUrlOrigin = imageUrlOrigin;
    }

    public void setImageUrlPoster(String imageUrlPoster) {
        this.imageUrlPoster = imageUrlPoster;
    }

    public void setPersonIcon(String personIcon) {
        this.personIcon = personIcon;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }
}
