/*
 * Plain serializable data holder for one catalogue item: each private field is reached through a
 * getter that returns the stored value and a setter that replaces it, with no validation,
 * conversion or cross-field logic anywhere. Prices, ratings, sizes, dates and question counts are
 * kept as text, counters as int, and nested data either as ArrayList fields or as raw JSON text
 * that callers parse themselves. Strings start null except priceEndingLabel, ints start 0,
 * booleans false, and productVariants starts as an empty list, so an unset field reads back as
 * that default.
 */
package com.galridex.reader.entities;

import com.galridex.reader.models.CoursePackageItem;
import java.util.ArrayList;

import java.io.Serializable;

/** A store or library item (course, package, eBook, assessment, video) as the app parses it from the server's JSON. */
public class BookEntity implements Serializable {
    /**
     * Java serialization compares this value when reading an instance back; a stream written under
     * a different value fails with InvalidClassException, while under the same value added fields
     * read back as null, 0 or false and removed fields are skipped.
     */
    private static final long serialVersionUID = 1;
    /**
     * Public as well as wrapped by getBookId and setBookId, so other code can read or assign it
     * directly and the setter is not the only place it changes.
     */
    public String bookId;
    /**
     * A String rather than a boolean, null until set; any test callers apply to it is a string
     * comparison.
     */
    private String bookIdExist;
    /**
     * JSON kept as plain text: nothing here parses or checks it, so malformed or null content only
     * surfaces where a caller parses it.
     */
    private String bookJsonObject;
    /**
     * bookType and productType are set independently; nothing here keeps them consistent with each
     * other.
     */
    private String bookType;
    private String productType;
    private String title;
    private String author;
    private String description;
    private String publisher;
    private String subject;
    private String category;
    private String thumbnailUrl;
    private String defaultCover;
    private String webUrlId;
    /**
     * price, mrp, discount and priceWithoutTax are Strings, so any arithmetic or comparison needs
     * the caller to parse them and to handle null (never set) or non-numeric text; nothing derives
     * discount from price and mrp.
     */
    private String price;
    private String mrp;
    private String discount;
    private String priceWithoutTax;
    /**
     * The empty-string initializer runs only when the object is constructed; Java deserialization
     * does not run field initializers of a Serializable class, so an instance read from a stream
     * that lacks this field gets null here.
     */
    private String priceEndingLabel = "";
    private String courseCreditLabel;
    /**
     * rating is text while totalRatings is an int; a value such as "4.5" is stored and returned as
     * given, with no rounding or range check.
     */
    private String rating;
    /**
     * The int counters start at 0, so a count that was never set cannot be told apart from a real
     * zero.
     */
    private int totalRatings;
    private int userCount;
    private int usersCountPackage;
    private int coursesCountPackage;
    /**
     * Unlike productVariants this list starts null, so callers iterating it must check first.
     * coursesCountPackage is a separate field, not derived from the list: after setCoursesPackage
     * with three items, getCoursesCountPackage still returns 0 until setCoursesCountPackage(3) is
     * called.
     */
    private ArrayList<CoursePackageItem> coursesPackage;
    private int discussionCount;
    /**
     * Stored as given; no range is enforced, so values below 0 or above 100 are kept unchanged.
     */
    private int courseProgress;
    private int liveClassCount;
    private int liveTestCount;
    private String courseType;
    private String displayLanguage;
    /**
     * Download state as text, null until set; nothing here limits it to particular values.
     */
    private String donloadStatus;
    /**
     * validity and validityType are free text with no link enforced between them; showValidity is
     * a separate flag.
     */
    private String validity;
    private String validityType;
    /**
     * Kept as text exactly as set; no date parsing or time zone handling happens here.
     */
    private String createdDate;
    private String sampleCertificatePath;
    /**
     * sampleSectionJsonArray and courseTocItemsJsonArray hold JSON as strings; parsing, and
     * handling null or malformed text, is the caller's job.
     */
    private String sampleSectionJsonArray;
    private String courseTocItemsJsonArray;
    /**
     * A String, not an int, so counting or comparing needs parsing by the caller.
     */
    private String totalQuestionCount;
    private String sizeInMb;
    private String videoUrl;
    private int videoDuration;
    private String instalmentPlanId;
    /**
     * A long that is 0 until set; the entity attaches no meaning to the number and never compares
     * it to the clock.
     */
    private long instalmentValidTill;
    /**
     * Starts as an empty list so getProductVariants on a new instance returns a usable list;
     * setProductVariants replaces the reference, so passing null makes the getter return null.
     * Elements must be Serializable for an instance holding a non-empty list to serialize.
     */
    private ArrayList<ProductVariantOld> productVariants = new ArrayList<>();
    /**
     * Independent of productVariants: it can be true while the list is empty, or false while the
     * list has entries.
     */
    private boolean productVariant;
    /**
     * pricingPlanAdded and hasPricingPlanV2 are separate flags; neither is set from the other.
     */
    private boolean pricingPlanAdded;
    private boolean hasPricingPlanV2;
    private boolean allowReview;
    private boolean availableForMarket;
    private boolean availableForMembership;
    private boolean availableOnAndroid;
    private boolean certificate;
    private boolean expired;
    private boolean hasPhysicalGoods;
    private boolean hidePackageRibbon;
    private boolean allowOffLine;
    private boolean sample;
    private boolean showValidity;
    private boolean singleClickCheckout;
    private boolean actionPartPayment;
    private boolean recurringCheckoutV2;
    /**
     * freeTrial, freeTrialAvailableForHome and trialDays are independent: trialDays stays 0 unless
     * set, even when freeTrial is true.
     */
    private boolean freeTrial;
    private boolean freeTrialAvailableForHome;
    private int trialDays;
    /**
     * setupFee and recurPeriod are text, totalPayments an int; none is derived from price or from
     * the others.
     */
    private String setupFee;
    private String recurPeriod;
    private int totalPayments;
    private String pricingPlanType;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookIdExist() {
        return bookIdExist;
    }

    public void setBookIdExist(String bookIdExist) {
        this.bookIdExist = bookIdExist;
    }

    public String getBookJsonObject() {
        return bookJsonObject;
    }

    public void setBookJsonObject(String bookJsonObject) {
        this.bookJsonObject = bookJsonObject;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDefaultCover() {
        return defaultCover;
    }

    public void setDefaultCover(String defaultCover) {
        this.defaultCover = defaultCover;
    }

    public String getWebUrlId() {
        return webUrlId;
    }

    public void setWebUrlId(String webUrlId) {
        this.webUrlId = webUrlId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPriceWithoutTax() {
        return priceWithoutTax;
    }

    public void setPriceWithoutTax(String priceWithoutTax) {
        this.priceWithoutTax = priceWithoutTax;
    }

    public String getPriceEndingLabel() {
        return priceEndingLabel;
    }

    public void setPriceEndingLabel(String priceEndingLabel) {
        this.priceEndingLabel = priceEndingLabel;
    }

    public String getCourseCreditLabel() {
        return courseCreditLabel;
    }

    public void setCourseCreditLabel(String courseCreditLabel) {
        this.courseCreditLabel = courseCreditLabel;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public int getTotalRatings() {
        return totalRatings;
    }

    public void setTotalRatings(int totalRatings) {
        this.totalRatings = totalRatings;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getUsersCountPackage() {
        return usersCountPackage;
    }

    public void setUsersCountPackage(int usersCountPackage) {
        this.usersCountPackage = usersCountPackage;
    }

    public int getCoursesCountPackage() {
        return coursesCountPackage;
    }

    public void setCoursesCountPackage(int coursesCountPackage) {
        this.coursesCountPackage = coursesCountPackage;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through the result changes
     * this entity's list; null when never set.
     */
    public ArrayList<CoursePackageItem> getCoursesPackage() {
        return coursesPackage;
    }

    /**
     * Keeps the caller's list reference without copying; later changes the caller makes to that
     * list show through the getter.
     */
    public void setCoursesPackage(ArrayList<CoursePackageItem> coursesPackage) {
        this.coursesPackage = coursesPackage;
    }

    public int getDiscussionCount() {
        return discussionCount;
    }

    public void setDiscussionCount(int discussionCount) {
        this.discussionCount = discussionCount;
    }

    public int getCourseProgress() {
        return courseProgress;
    }

    public void setCourseProgress(int courseProgress) {
        this.courseProgress = courseProgress;
    }

    public int getLiveClassCount() {
        return liveClassCount;
    }

    public void setLiveClassCount(int liveClassCount) {
        this.liveClassCount = liveClassCount;
    }

    public int getLiveTestCount() {
        return liveTestCount;
    }

    public void setLiveTestCount(int liveTestCount) {
        this.liveTestCount = liveTestCount;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getDisplayLanguage() {
        return displayLanguage;
    }

    public void setDisplayLanguage(String displayLanguage) {
        this.displayLanguage = displayLanguage;
    }

    public String getDonloadStatus() {
        return donloadStatus;
    }

    public void setDonloadStatus(String donloadStatus) {
        this.donloadStatus = donloadStatus;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getValidityType() {
        return validityType;
    }

    public void setValidityType(String validityType) {
        this.validityType = validityType;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getSampleCertificatePath() {
        return sampleCertificatePath;
    }

    public void setSampleCertificatePath(String sampleCertificatePath) {
        this.sampleCertificatePath = sampleCertificatePath;
    }

    public String getSampleSectionJsonArray() {
        return sampleSectionJsonArray;
    }

    public void setSampleSectionJsonArray(String sampleSectionJsonArray) {
        this.sampleSectionJsonArray = sampleSectionJsonArray;
    }

    public String getCourseTocItemsJsonArray() {
        return courseTocItemsJsonArray;
    }

    public void setCourseTocItemsJsonArray(String courseTocItemsJsonArray) {
        this.courseTocItemsJsonArray = courseTocItemsJsonArray;
    }

    public String getTotalQuestionCount() {
        return totalQuestionCount;
    }

    public void setTotalQuestionCount(String totalQuestionCount) {
        this.totalQuestionCount = totalQuestionCount;
    }

    public String getSizeInMb() {
        return sizeInMb;
    }

    public void setSizeInMb(String sizeInMb) {
        this.sizeInMb = sizeInMb;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getInstalmentPlanId() {
        return instalmentPlanId;
    }

    public void setInstalmentPlanId(String instalmentPlanId) {
        this.instalmentPlanId = instalmentPlanId;
    }

    public long getInstalmentValidTill() {
        return instalmentValidTill;
    }

    public void setInstalmentValidTill(long instalmentValidTill) {
        this.instalmentValidTill = instalmentValidTill;
    }

    /**
     * Returns the live list, not a copy; changes through it alter this entity.
     */
    public ArrayList<ProductVariantOld> getProductVariants() {
        return productVariants;
    }

    public void setProductVariants(ArrayList<ProductVariantOld> productVariants) {
        this.productVariants = productVariants;
    }

    public boolean isProductVariant() {
        return productVariant;
    }

    public void setProductVariant(boolean productVariant) {
        this.productVariant = productVariant;
    }

    public boolean isPricingPlanAdded() {
        return pricingPlanAdded;
    }

    public void setPricingPlanAdded(boolean pricingPlanAdded) {
        this.pricingPlanAdded = pricingPlanAdded;
    }

    public boolean isHasPricingPlanV2() {
        return hasPricingPlanV2;
    }

    public void setHasPricingPlanV2(boolean hasPricingPlanV2) {
        this.hasPricingPlanV2 = hasPricingPlanV2;
    }

    public boolean isAllowReview() {
        return allowReview;
    }

    public void setAllowReview(boolean allowReview) {
        this.allowReview = allowReview;
    }

    public boolean isAvailableForMarket() {
        return availableForMarket;
    }

    public void setAvailableForMarket(boolean availableForMarket) {
        this.availableForMarket = availableForMarket;
    }

    public boolean isAvailableForMembership() {
        return availableForMembership;
    }

    public void setAvailableForMembership(boolean availableForMembership) {
        this.availableForMembership = availableForMembership;
    }

    public boolean isAvailableOnAndroid() {
        return availableOnAndroid;
    }

    public void setAvailableOnAndroid(boolean availableOnAndroid) {
        this.availableOnAndroid = availableOnAndroid;
    }

    public boolean isCertificate() {
        return certificate;
    }

    public void setCertificate(boolean certificate) {
        this.certificate = certificate;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isHasPhysicalGoods() {
        return hasPhysicalGoods;
    }

    public void setHasPhysicalGoods(boolean hasPhysicalGoods) {
        this.hasPhysicalGoods = hasPhysicalGoods;
    }

    public boolean isHidePackageRibbon() {
        return hidePackageRibbon;
    }

    public void setHidePackageRibbon(boolean hidePackageRibbon) {
        this.hidePackageRibbon = hidePackageRibbon;
    }

    public boolean isAllowOffLine() {
        return allowOffLine;
    }

    /**
     * The setter name carries an Is prefix while the getter is isAllowOffLine, so code that sets
     * this flag by name, including reflection-based mapping, must use setIsAllowOffLine.
     */
    public void setIsAllowOffLine(boolean allowOffLine) {
        this.allowOffLine = allowOffLine;
    }

    public boolean isSample() {
        return sample;
    }

    /**
     * Same Is-prefixed setter form as setIsAllowOffLine; the getter is isSample.
     */
    public void setIsSample(boolean sample) {
        this.sample = sample;
    }

    public boolean isShowValidity() {
        return showValidity;
    }

    public void setShowValidity(boolean showValidity) {
        this.showValidity = showValidity;
    }

    public boolean isSingleClickCheckout() {
        return singleClickCheckout;
    }

    public void setSingleClickCheckout(boolean singleClickCheckout) {
        this.singleClickCheckout = singleClickCheckout;
    }

    public boolean isActionPartPayment() {
        return actionPartPayment;
    }

    public void setActionPartPayment(boolean actionPartPayment) {
        this.actionPartPayment = actionPartPayment;
    }

    public boolean isRecurringCheckoutV2() {
        return recurringCheckoutV2;
    }

    public void setRecurringCheckoutV2(boolean recurringCheckoutV2) {
        this.recurringCheckoutV2 = recurringCheckoutV2;
    }

    public boolean isFreeTrial() {
        return freeTrial;
    }

    public void setFreeTrial(boolean freeTrial) {
        this.freeTrial = freeTrial;
    }

    public boolean isFreeTrialAvailableForHome() {
        return freeTrialAvailableForHome;
    }

    public void setFreeTrialAvailableForHome(boolean freeTrialAvailableForHome) {
        this.freeTrialAvailableForHome = freeTrialAvailableForHome;
    }

    public int getTrialDays() {
        return trialDays;
    }

    public void setTrialDays(int trialDays) {
        this.trialDays = trialDays;
    }

    public String getSetupFee() {
        return setupFee;
    }

    public void setSetupFee(String setupFee) {
        this.setupFee = setupFee;
    }

    public String getRecurPeriod() {
        return recurPeriod;
    }

    public void setRecurPeriod(String recurPeriod) {
        this.recurPeriod = recurPeriod;
    }

    public int getTotalPayments() {
        return totalPayments;
    }

    public void setTotalPayments(int totalPayments) {
        this.totalPayments = totalPayments;
    }

    public String getPricingPlanType() {
        return pricingPlanType;
    }

    public void setPricingPlanType(String pricingPlanType) {
        this.pricingPlanType = pricingPlanType;
    }
}
