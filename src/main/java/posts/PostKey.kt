/*
 * Wraps a post ID string in a private property that the class exposes through no accessor.
 */
package posts

class PostKey (private val postId:String)
