/*
 * Holds the state of one test-taking session in a process-wide shared instance: the question list,
 * per-question answers, section quotas, timing flags and descriptive fields. Callers reach it
 * through getInstance, which creates it lazily, or recreate, which always builds a new one. reset
 * clears the questions and answers and drops the shared reference, so the next getInstance starts
 * empty. Two answer stores coexist: answerJson maps a question id to a JSON object, and
 * questionAnswers maps a question id to a JSON array that resetQuestionAnswers rebuilds from the
 * question list. Each named quota keeps a position that is compared with its page limit.
 */
package app.util;

import com.galridex.reader.entities.QuestionEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReaderState {

    /**
     * Returned by getInstance, replaced by recreate and set to null by reset.
     */
    private static ReaderState instance = null;
    private boolean submitted, reviewEnabled, sectionMode, finished, paused;
    private long startTime;
    private String sessionId, testName;
    private int currentIndex;
    private boolean hasTimer, retake, timed;
    /**
     * answerJson may stay null until putAnswer creates it. questionAnswers stays null until
     * setQuestionAnswers or resetQuestionAnswers runs, and clearQuestionAnswers or reset set it
     * back to null.
     */
    private JSONObject testDetails, answerJson, questionAnswers;

    private ArrayList<QuestionEntity> questions;
    private ArrayList<SectionQuota> quotas;

    private String courseName = "";
    private long duration = 0;
    private long timeLimit = 0;

    /**
     * setOptions replaces this map wholesale, and getOptions returns the stored map itself.
     */
    private HashMap<String, String> options = new HashMap<>();

    private String description = "";
    private boolean started = false;
    private boolean locked = false;
    private String category = "";
    private boolean graded = false;
    private boolean premium = false;
    private String title = "";
    private String resultMessage = "";
    private String summary = "";
    private ArrayList<String> tags = new ArrayList<>();
    private ArrayList<String> sections = new ArrayList<>();

    private String locale = "";
    private String subjectName = "";

    /**
     * Only questions is initialised here; quotas, answerJson, questionAnswers and testDetails
     * start null. hasQuotaLeft and getQuotaLimit loop over quotas directly, so setQuotas must be
     * called before them.
     */
    public ReaderState() {
        questions = new ArrayList<>();
    }

    // Always replaces the shared instance with a fresh one
    public static ReaderState recreate() {
        // The null assignment is overwritten straight away, so the net effect is a new instance.
        // Any reference to the old one held elsewhere keeps its data.
        if (instance != null) {
            instance = null;
        }
        instance = new ReaderState();
        return instance;
    }

    public static ReaderState getInstance() {
        if (instance == null) {
            instance = new ReaderState();
        }
        return instance;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns null both when no answers exist yet and when qid has none. JSONException arises only
     * if the value stored for qid is not an object.
     */
    public JSONObject getAnswer(String qid) throws JSONException {
        if (answerJson == null) return null;
        if (answerJson.has(qid)) return answerJson.getJSONObject(qid);
        return null;
    }

    public void setAnswerJson(JSONObject json) {
        this.answerJson = json;
    }

    public int getQuestionCount() {
        if (questions != null) {
            return questions.size();
        }
        return 0;
    }

    public void setQuestionAnswers(JSONObject json) {
        this.questionAnswers = json;
    }

    public JSONObject getQuestionAnswers() {
        return questionAnswers;
    }

    /**
     * Creates the map on first use. Putting the same qid again replaces the earlier object.
     */
    public void putAnswer(String qid, JSONObject data) throws JSONException {
        if (answerJson == null) answerJson = new JSONObject();
        answerJson.put(qid, data);
    }

    // Starts every question with an empty answer array
    public void resetQuestionAnswers() throws JSONException {
        // Needs a non-null question list; with zero questions the result is an empty object.
        // Questions that share an id end up under a single key.
        this.questionAnswers = new JSONObject();
        for (int i = 0; i < questions.size(); i++) {
            questionAnswers.put(questions.get(i).getQuestionId(), new JSONArray());
        }
    }

    // Moves the matching quota's position one step forward or back
    public void updateQuota(String quotaName, boolean isNext) {
        // Returns without change when there are no quotas or the name is null or empty. A name
        // that matches no quota is also ignored.
        if (!hasQuotas()) return;
        if (quotaName == null || quotaName.isEmpty()) return;

        SectionQuota quota = null;
        for (SectionQuota temp : quotas) {
            if (temp.getName().equals(quotaName)) {
                quota = temp;
                break;
            }
        }
        if (quota != null) {
            int position = quota.getPosition();
            // The position is not bounded here: stepping back from 0 gives -1, and stepping
            // forward can pass the page count. hasQuotaLeft is where the position is compared with
            // the limit.
            if (isNext) position++;
            else position--;
            quota.setPosition(position);
        }
    }

    // True when no quota matches the name or its position is still below its limit
    public boolean hasQuotaLeft(String quotaName) {
        SectionQuota quota = null;
        for (SectionQuota temp : quotas) {
            if (temp.getName().equals(quotaName)) {
                quota = temp;
                break;
            }
        }
        // Example: a quota with 3 pages has room at position 2 but not at position 3.
        return quota == null || quota.getPosition() < quota.getPages();
    }

    public boolean isSectionMode() {
        return sectionMode;
    }

    public boolean isReviewEnabled() {
        return reviewEnabled;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isRetake() {
        return retake;
    }

    public boolean hasTimer() {
        return hasTimer;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isGraded() {
        return graded;
    }

    public boolean isTimed() {
        return timed;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean hasQuotas() {
        return quotas != null && quotas.size() > 0;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void putQuestionAnswers(String qid, JSONArray answers) throws JSONException {
        // Requires questionAnswers to exist, for example after resetQuestionAnswers. After
        // clearQuestionAnswers or reset, this throws NullPointerException.
        this.questionAnswers.put(qid, answers);
    }

    public void removeAnswer(String qid) {
        if (answerJson == null) return;
        if (answerJson.has(qid)) answerJson.remove(qid);
    }

    public void setSectionMode(boolean sectionMode) {
        this.sectionMode = sectionMode;
    }

    public void setReviewEnabled(boolean reviewEnabled) {
        this.reviewEnabled = reviewEnabled;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setTestDetails(JSONObject testDetails) {
        this.testDetails = testDetails;
    }

    public void clearQuestions() {
        if (questions != null) questions.clear();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void clearQuestionAnswers() {
        questionAnswers = null;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    /**
     * Acts only while a shared instance exists. It clears the question list in place, so a list
     * passed to setQuestions is emptied for its owner too. answerJson and the other fields keep
     * their values on this object. The shared reference is dropped even when this object is not
     * the shared instance.
     */
    public void reset() {
        if (instance != null) {
            questions.clear();
            questionAnswers = null;
            instance = null;
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public JSONArray getAnswerArray(String qid) throws JSONException {
        // Throws JSONException when qid has no array, and NullPointerException when
        // questionAnswers is null.
        return this.questionAnswers.getJSONArray(qid);
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setRetake(boolean retake) {
        this.retake = retake;
    }

    public JSONObject getTestDetails() {
        return testDetails;
    }

    /**
     * Sets hasTimer, which is a separate flag from the one setTimed sets.
     */
    public void setHasTimer(boolean isTimed) {
        this.hasTimer = isTimed;
    }

    public long getDuration() {
        return duration;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public String getTestName() {
        return testName;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public String getDescription() {
        return description;
    }

    public void setGraded(boolean graded) {
        this.graded = graded;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTimed(boolean timed) {
        this.timed = timed;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    // Index of the first question whose section (or objective) matches, else -1
    public int findSectionIndex(String sectionName) {
        // Matching ignores case and returns the first hit. Example: for questions labelled A, B,
        // B, searching for b gives 1.
        boolean sectionMode = isSectionMode();
        QuestionEntity question;
        String label;
        for (int i = 0; i < questions.size(); i++) {
            question = questions.get(i);
            label = sectionMode ? question.getSection() : question.getObjective();
            if (label.equalsIgnoreCase(sectionName)) return i;
        }
        return -1;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setOptions(HashMap<String, String> options) {
        this.options = options;
    }

    public HashMap<String, String> getOptions() {
        return options;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getQuotaLimit(String quotaName) {
        SectionQuota quota = null;
        for (SectionQuota temp : quotas) {
            if (temp.getName().equals(quotaName)) {
                quota = temp;
                break;
            }
        }
        // Returns 0 for an unknown name, whereas hasQuotaLeft treats an unknown name as having
        // room.
        if (quota != null) return quota.getPages();
        return 0;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getQuestionLabel(int position) {
        // Uses the same section-or-objective choice as findSectionIndex; position must be inside
        // the list.
        if (sectionMode) {
            return questions.get(position).getSection();
        } else {
            return questions.get(position).getObjective();
        }

    }

    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    /**
     * Stores the caller's list itself, so later changes to it and the clear calls here affect both
     * sides.
     */
    public void setQuestions(ArrayList<QuestionEntity> questions) {
        this.questions = questions;
    }

    public String getCategory() {
        return category;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    public void setQuotas(ArrayList<SectionQuota> quotas) {
        this.quotas = quotas;
    }

    public QuestionEntity getQuestion(int position) {
        // Returns null only when the list is null or empty. Any other out-of-range position throws
        // IndexOutOfBoundsException.
        if (questions == null || questions.size() <= 0) return null;
        return questions.get(position);
    }

    public void setSections(ArrayList<String> sections) {
        this.sections = sections;
    }

    public ArrayList<String> getSections() {
        return sections;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }
}
