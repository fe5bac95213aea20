package wxsh.storeshare.beans.staticbean

class ImageFilesEntity {
    var FileName = ""//空
    var FileNameUrl = ""//原始图
    var FileName1 = ""//空
    var FileName1Url = ""//设计器压缩图 （没有吧）
    /**
     * FileName2Url has no FileName2 partner, unlike the other two pairs.
     */
    var FileName2Url = ""//C#的200*200   OK
}
