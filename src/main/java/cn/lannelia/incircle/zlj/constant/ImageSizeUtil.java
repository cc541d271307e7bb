/*
 * Supplies ready-made query suffixes that ask the image service to resize and fill-crop an image
 * to a fixed size, to be appended to an image URL. Each constant joins the shared prefix with a
 * height and a width.
 */
package cn.lannelia.incircle.zlj.constant;

/**
 * ?x-oss-process=image/resize,m_fill,h_${height},w_${width}    裁剪图片
 */
public class ImageSizeUtil {

    /**
     * Begins with '?', so a suffix only forms a valid query when the image URL has no query string
     * yet.
     */
    private static final String PHOTO_SIZE_BASE_URL = "?x-oss-process=image/resize,m_fill,";

    /***************************** 缩略图 *****************************/
    public static final String SIZE_88_X_88 = PHOTO_SIZE_BASE_URL + "h_88,w_88";
    public static final String SIZE_120_X_120 = PHOTO_SIZE_BASE_URL + "h_120,w_120";
    /**
     * The name lists width first, while the value lists height first: 167 wide and 253 tall.
     */
    public static final String SIZE_167_X_253 = PHOTO_SIZE_BASE_URL + "h_253,w_167";  // 图片居中裁剪
    public static final String SIZE_200_X_200 = PHOTO_SIZE_BASE_URL + "h_200,w_200";
    public static final String SIZE_150_X_150 = PHOTO_SIZE_BASE_URL + "h_150,w_150";

    /***************************** 清晰图 *****************************/
    public static final String SIZE_240_X_200 = PHOTO_SIZE_BASE_URL + "h_240,w_200";
    public static final String SIZE_250_X_250 = PHOTO_SIZE_BASE_URL + "h_250,w_250";
    public static final String SIZE_375_X_450 = PHOTO_SIZE_BASE_URL + "h_450,w_375";
    /**
     * Same order as the rest: 343 wide and 605 tall gives h_605,w_343.
     */
    public static final String SIZE_343_X_605 = PHOTO_SIZE_BASE_URL + "h_605,w_343";
    public static final String SIZE_375_X_678 = PHOTO_SIZE_BASE_URL + "h_678,w_375";
    public static final String SIZE_300_X_480 = PHOTO_SIZE_BASE_URL + "h_480,w_300";
    public static final String SIZE_562_X_674 = PHOTO_SIZE_BASE_URL + "h_674,w_562";
    public static final String SIZE_450_X_540 = PHOTO_SIZE_BASE_URL + "h_540,w_450";
}
