/*
 * Pairs a comment list with chara type data; chara_type binds by its raw property name.
 */
package sellavik.ailive.api.entity

class CommentListEntity {

    val comments: List<CommentEntity>? = null
    val chara_type: CharaTypeEntity? = null

}
