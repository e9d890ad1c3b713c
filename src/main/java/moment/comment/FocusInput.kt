/*
 * A comment effect with no data; as an object, every use shares one instance.
 */
package moment.comment

data object FocusInput : CommentEffect()
