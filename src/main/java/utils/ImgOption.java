package utils;

/**
 * Description :取缓存图片时要的宽高（像素）
 */
public class ImgOption {

    private int img_W;
    private int img_H;

    public ImgOption setImg_W(int w) {
        img_W = w;
        return this;
    }

    public ImgOption setImg_H(int h) {
        img_H = h;
        return this;
    }

    public int getImg_W() {
        return img_W;
    }

    public int getImg_H() {
        return img_H;
    }
}
