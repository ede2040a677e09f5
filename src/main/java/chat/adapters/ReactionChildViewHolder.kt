package chat.adapters

import app.databinding.HeaderItemBinding
import pokercc.android.expandablerecyclerview.a_2

/**
 * Row holder for the HeaderItemBinding layout; its root is the row view.
 */
class ReactionChildViewHolder(val binding: HeaderItemBinding) : a_2.d_2(binding.root)
