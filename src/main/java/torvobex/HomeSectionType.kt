/*
 * Names the kinds of home sections, each with a string label and a numeric code, and finds a kind
 * from either one.
 */
package torvobex

enum class HomeSectionType(val label:String, val code: Int){

    CONTINUE_WATCHING("continue_watching",102),
    PACKAGE("package",108),
    COURSE("course",109),
    CATEGORY("category",110),
    CAROUSEL("carousel",111),
    STORE_CAROUSEL("store_offers",112),
    FOOTER("footer",113),
    MEMBERSHIP("membership",114),
    LIVE_SESSIONS("live_sessions",115),
    LOADING("loading",777),
    NONE("none",999);

    companion object Finder{
        /**
         * Scans every value; e.g. 110 gives CATEGORY, and an unknown code such as 500 gives NONE.
         */
        fun fromCode(code:Int):HomeSectionType{
            for(value in values()){
                if(value.code == code) return value
            }
            return NONE
        }

        /**
         * A null label matches no value, so it gives NONE.
         */
        fun fromLabel(label:String?):HomeSectionType{
            for (value in values()){
                if(value.label == label) return value
            }
            return NONE
        }
    }

}
