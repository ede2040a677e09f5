/*
 * Immutable snapshot of a paged grid: the page count, the current page, and whether moving forward
 * or back is allowed. Value equality over all four fields lets two snapshots be compared to spot a
 * change.
 */
package app.meeting;

public final class GridInfo {
   private final int pageCount;
   private final int currentPageNumber;
   private final boolean nextPagePossible;
   private final boolean previousPagePossible;

   public GridInfo(int pageCount, int currentPageNumber, boolean nextPagePossible, boolean previousPagePossible) {
      this.pageCount = pageCount;
      this.currentPageNumber = currentPageNumber;
      this.nextPagePossible = nextPagePossible;
      this.previousPagePossible = previousPagePossible;
   }

   /**
    * Takes all four values with no defaults, so changing one field still means passing the other
    * three, read from the getters.
    */
   public final GridInfo copy(int pageCount, int currentPageNumber, boolean nextPagePossible, boolean previousPagePossible) {
      return new GridInfo(pageCount, currentPageNumber, nextPagePossible, previousPagePossible);
   }

   public final int getCurrentPageNumber() {
      return this.currentPageNumber;
   }

   public final int getPageCount() {
      return this.pageCount;
   }

   public final boolean isNextPagePossible() {
      return this.nextPagePossible;
   }

   public final boolean isPreviousPagePossible() {
      return this.previousPagePossible;
   }

   public String toString() {
      return "GridInfo(pageCount=" + this.pageCount + ", currentPageNumber=" + this.currentPageNumber + ", isNextPagePossible=" + this.nextPagePossible + ", isPreviousPagePossible=" + this.previousPagePossible + ")";
   }

   /**
    * Folds the fields in declaration order with multiplier 31; Boolean.hashCode gives 1231 for
    * true and 1237 for false, so (1, 0, false, false) yields ((1*31+0)*31+1237)*31+1237 = 69375.
    */
   public int hashCode() {
      return (((Integer.hashCode(this.pageCount) * 31 + Integer.hashCode(this.currentPageNumber)) * 31 + Boolean.hashCode(this.nextPagePossible)) * 31 + Boolean.hashCode(this.previousPagePossible));
   }

   public boolean equals(Object other) {
      // The same reference returns true at once; otherwise any object that is not a GridInfo, null
      // included, fails the instanceof test and returns false.
      if(this != other) {
         if(other instanceof GridInfo) {
            GridInfo that = (GridInfo)other;
            if(this.pageCount != that.pageCount) {
               return false;
            }

            if(this.currentPageNumber != that.currentPageNumber) {
               return false;
            }

            if(this.nextPagePossible != that.nextPagePossible) {
               return false;
            }

            if(this.previousPagePossible != that.previousPagePossible) {
               return false;
            }

            return true;
         }

         return false;
      } else {
         return true;
      }
   }
}
