/*
 * Shown to a user without an account, this screen offers to create an account or sign in. Either
 * button builds an AuthActivity intent that clears the task and carries a launch action, then
 * hands it to the activity's logout; once AuthActivity runs the action, it opens the sign-up or
 * sign-in step. The arguments set the title and whether back navigation goes back normally; when
 * they do not allow it, back switches the home activity to its home tab. backable is read in
 * onViewCreated, so until then it is false.
 */
package com.mimevik.app.controller.fragment.other

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.mimevik.app.controller.activity.AuthActivity
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.FragmentHistoryManager
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import extensions.ViewUtils

class SkipNoAccountFragment : BackableNamedFragment() {

	/**
	 * False both until onViewCreated reads the arguments and whenever they lack ARG_BACKABLE.
	 */
	private var backable = false

	override val analyticsName = Analytics.Screen.SKIP_NO_ACCOUNT

	/**
	 * When not backable, back is consumed and the home tab is selected; if the activity is not a
	 * HomeActivity nothing moves, yet the press still counts as handled.
	 */
	override fun onBackPressed(): BackResult {
		if (!backable) {
			(activity as? HomeActivity)?.selectTab(
				FragmentHistoryManagerWithHomeTabs.Tab.HOME, navigateIfCurrent = false
			)
			return BackResult.HANDLED
		}
		return BackResult.NOT_HANDLED
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
		inflater.inflate(R.layout.fragment_no_account, container, false)

	override fun onDestroyView() {
		super.onDestroyView()
	}

	@Suppress("CheckResult")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		var title: String = getString(R.string.no_account)

		arguments?.let { bundle ->
			title = bundle.getString("title") ?: title
			backable = bundle.getBoolean(ARG_BACKABLE)
		}

		requireView().findViewById<TextView>(R.id.toolbarTitle)?.text = title

		requireView().findViewById<ImageButton>(R.id.backButton).run {
			ViewUtils.setOnClickAction(this) {
				// Goes through the activity's back dispatcher, the same route as the system back
				// press.
				activity?.onBackPressedDispatcher?.onBackPressed()
			}
		}

		requireView().findViewById<AnimatedButton>(R.id.createAccountButton).run {
			ViewUtils.setOnClickAction(this) {
				(activity as? ParentAppCompatActivity)
					?.let {
						val intent = Intent(activity, AuthActivity::class.java)
						// CLEAR_TASK with NEW_TASK drops the current task so AuthActivity starts
						// as the root of a new one.
						intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
						intent.putExtra("launch_action", GoToSignupLaunchAction())
						it.logout(intent)
					}
			}
		}

		requireView().findViewById<AnimatedButton>(R.id.alreadyHaveAccountButton).run {
			ViewUtils.setOnClickAction(this) {
				(activity as? ParentAppCompatActivity)
					?.let {
						val intent = Intent(activity, AuthActivity::class.java)
						intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
						intent.putExtra("launch_action", GoToSigninLaunchAction())
						it.logout(intent)
					}
			}
		}
	}

	/**
	 * Does nothing when run on any activity other than AuthActivity; otherwise it shows the step
	 * without animation.
	 */
	class GoToSignupLaunchAction : ParentAppCompatActivity.LaunchAction {
		override fun execute(activity: ParentAppCompatActivity) {
			(activity as? AuthActivity)?.showStep(AuthActivity.Step.SIGNUP, FragmentHistoryManager.Animate.NONE)
		}
	}

	class GoToSigninLaunchAction : ParentAppCompatActivity.LaunchAction {
		override fun execute(activity: ParentAppCompatActivity) {
			(activity as? AuthActivity)?.showStep(AuthActivity.Step.SIGNIN, FragmentHistoryManager.Animate.NONE)
		}
	}

	companion object {
		const val ARG_BACKABLE = "backable"
	}
}
