// Stand-in for the gallery picker (cn.finalteam.rxgalleryfinal): which image library draws the
// gallery (nothing is drawn by the stand-in).
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    GLIDE
}
