/*
 * Builds the survey screen from a fixed list of three questions and adds one group per question to
 * surveyGroup, in list order. Opening logs survey_1_open. When the button is pressed, surveyGroup
 * runs the validation; if it passes, each answer is logged, then survey_1_submit, a thanks toast
 * is shown and the screen finishes.
 */
package com.mivelor.voicerecorder.ui.activity

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import analytics.Analytics
import app.binding.SurveyScrollBinding
import com.mivelor.voicerecorder.R

/**
 * The survey SurveyDialog offers: one card per question (required ones marked), checked on send.
 * An unanswered required question is marked and scrolled to; otherwise every answer goes out as a
 * "survey_1_<question>_<option>" event and the screen closes. The survey already counts as
 * completed when it was opened (OpenSurveyAction).
 */
class SurveyActivity : AppCompatActivity() {

    /**
     * single, required and tag go straight to addGroup. tag also becomes the middle of each
     * answer's event name, as in survey_1_use_2 for answer 2 under use.
     */
    private class Question(val title: Int, val options: List<Int>, val single: Boolean, val required: Boolean, val tag: String)

    private val questions = listOf(
        Question(
            R.string.survey_use_title,
            listOf(R.string.survey_use_meetings, R.string.survey_use_lectures, R.string.survey_use_notes,
                R.string.survey_use_music, R.string.survey_use_other),
            single = true, required = true, tag = "use"
        ),
        Question(
            R.string.survey_feature_title,
            listOf(R.string.survey_feature_trim, R.string.survey_feature_folders, R.string.survey_feature_export,
                R.string.survey_feature_widget),
            single = false, required = false, tag = "feature"
        ),
        Question(
            R.string.survey_rating_title,
            listOf(R.string.survey_rating_good, R.string.survey_rating_fine, R.string.survey_rating_bad),
            single = true, required = true, tag = "rating"
        ),
    )

    lateinit var binding: SurveyScrollBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SurveyScrollBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Analytics.trackEvent("survey_1_open")
        for (question in questions) {
            binding.surveyGroup.addGroup(question.title, question.options, question.single, question.required, question.tag, null)
        }
        binding.button.setOnClickListener { send() }
    }

    private fun send() {
        // validate takes two callbacks. The first gets a map from tag to the chosen option
        // numbers. The second gets a vertical position that the scroll view smoothly scrolls to.
        binding.surveyGroup.validate(
            { answers ->
                @Suppress("UNCHECKED_CAST")
                for ((tag, numbers) in answers as Map<String, List<Int>>) {
                    // One event is logged per chosen number, so the multi-choice feature question
                    // can log several events and an empty list logs none.
                    numbers.forEach { Analytics.trackEvent("survey_1_${tag}_$it") }
                }
                Analytics.trackEvent("survey_1_submit")
                Toast.makeText(this, R.string.survey_thanks, Toast.LENGTH_SHORT).show()
                finish()
            },
            { top -> binding.scrollView.smoothScrollTo(0, top as Int) }
        )
    }
}
