package dyte.core

/** Why a recording or livestream call of the meeting failed. */
enum class MeetingErrorCode(val code: Int) {
    Record_Permission_Not_Given(1601),
    Recording_Start_Exception(1602),
    Recording_Stop_Exception(1603),
    No_Active_Recording_Found(1604),
}
