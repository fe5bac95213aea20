/*
 * One banner's name, image and path, each defaulting to empty.
 */
package wxsh.storeshare.beans

class SSMainImgEntity {
    var banner_name: String = ""
    var banner_img: String = ""
    var banner_path: String = ""
}
