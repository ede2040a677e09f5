package app.data.model

/** One row of MembersAdapter; an entry without a member is the loading placeholder. */
data class MemberEntry(val member: Member? = null)
