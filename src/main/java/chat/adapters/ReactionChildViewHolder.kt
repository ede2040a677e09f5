/*
 * Holds the bound header layout for an expandable list row.
 */
package chat.adapters

import app.databinding.HeaderItemBinding
import pokercc.android.expandablerecyclerview.ExpandableAdapter

class ReactionChildViewHolder(val binding: HeaderItemBinding) : ExpandableAdapter.ViewHolder(binding.root)
