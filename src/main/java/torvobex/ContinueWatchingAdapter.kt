/*
 * Shows the courses the learner has started as cards in a RecyclerView, binding each BookEntity's
 * title, publisher, progress and cover. The adapter works on the ArrayList handed to its
 * constructor, so submitList changes the same list the caller holds. Tapping a card starts
 * CourseTocActivity2 for that course.
 */
package torvobex

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TorvobexContinueItemBinding
import com.bumptech.glide.Glide
import com.galridex.reader.activity.CourseTocActivity2
import com.galridex.reader.entities.BookEntity
import com.galridex.reader.home.activities.BaseActivity
import com.targetbatch.courses.R
import image.ImageTransitions

/**
 * The store home's "continue watching" row: the courses the learner has started, each with its
 * progress. A tap opens the course's contents.
 */
class ContinueWatchingAdapter(
    private val activity: BaseActivity,
    private val list: ArrayList<BookEntity>
) : RecyclerView.Adapter<ContinueWatchingAdapter.ViewHolder>() {

    class ViewHolder(val binding: TorvobexContinueItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Replaces the contents in place and redraws every row, because notifyDataSetChanged reports
     * no per-item changes.
     */
    fun submitList(items: ArrayList<BookEntity>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    /**
     * Inflated with attachToRoot false, because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(TorvobexContinueItemBinding.inflate(LayoutInflater.from(activity), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val course = list[position]
        holder.binding.heading.text = course.title
        holder.binding.subHeading.text = course.publisher
        // The same courseProgress value feeds both the bar and the label: 45 gives progress 45f
        // and the text "45%".
        holder.binding.progress.progress = course.courseProgress.toFloat()
        holder.binding.progressText.text = "${course.courseProgress}%"
        Glide.with(activity).load(course.thumbnailUrl).placeholder(R.drawable.bg_course_cover)
            .transition(ImageTransitions.defaultTransition()).into(holder.binding.cover)
        holder.binding.rootCard.setOnClickListener {
            // IS_DOWNLOADED is always false here, and the course goes in under COURSE_ID as its
            // bookId.
            activity.startActivity(Intent(activity, CourseTocActivity2::class.java)
                .putExtra("IS_DOWNLOADED", false)
                .putExtra("TITLE", course.title)
                .putExtra("COURSE_ID", course.bookId)
                .putExtra("COURSE_TYPE", course.courseType))
        }
    }
}
