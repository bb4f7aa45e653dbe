package com.galmeto.base.bean

import java.io.Serializable

/** A comment or a reply; comment_num and addHeat come back when one is posted. */
open class AbsComment : Serializable {
    var id = ""
    var uid = ""
    var nickname = ""
    var avatar = ""
    var content = ""
    var comment_num = "0"
    var addHeat = 0
}

class CommentBean : AbsComment() {
    var reply_num = "0"
}

class ReplyBean : AbsComment() {
    var to_nickname = ""
}

/** The row under a comment's replies: 0 = expand (replyCount hidden replies), 1 = more, 2 = collapse. */
class CommentType(var type: Int, var replyCount: Int)

class DeleteBean {
    var comment_num = "0"
}
