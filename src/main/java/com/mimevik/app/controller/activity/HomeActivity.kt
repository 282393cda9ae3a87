/*
 * Hosts the app's bottom-navigation screen and keeps the tab bar in step with the shared
 * FragmentNavigator state (currentTab, currentFragment, per-tab tag stacks and ignoredTags) as
 * tabs are chosen, restored or backed out of. onCreate tags the signed-in or skipped user in
 * Firebase Analytics, restores the tab from saved state or the launching intent, and can add a
 * testing menu. The refresh methods read the stored token, send network requests tagged
 * "HomeActivity" and report through callbacks; onStop cancels every request with that tag. A
 * receiver for notification live actions is registered only between onResume and onPause.
 */
package com.mimevik.app.controller.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PointF
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.clubFromClubId
import com.mimevik.app.model.notifications.FirebaseNotification
import com.mimevik.app.ui.LoadingBar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.nightonke.boommenu.BoomMenuButton
import core.app.common.controller.fragment.tab.more.MoreFragment
import core.app.common.controller.fragment.ContentFragment
import core.app.common.controller.data.cache.store.Analytics
import core.app.common.controller.activity.BaseActivity
import core.app.common.controller.activity.ConsentAccepted
import core.app.common.controller.activity.ConsentDeclined
import core.app.common.controller.activity.NavigationReselectedListener
import core.app.common.controller.activity.NavigationSelectedListener
import core.app.common.controller.activity.BoomMenuItemFactory
import core.app.common.controller.activity.TokenResultListener
import core.app.common.controller.dialog.ConsentDialog
import core.app.common.util.AppConfig
import core.app.common.util.InsetsListener
import core.app.common.util.NavigationConfig
import core.app.common.util.RegistrationCountryTypeToken
import core.app.common.util.SettingsStore
import core.app.common.util.StringTypeToken
import core.app.common.util.TokenTypeToken
import core.app.common.util.UserTypeToken
import core.app.common.util.VolleyErrorHandler
import core.app.common.network.AppComponent
import core.app.common.navigation.FragmentNavigator
import core.app.common.navigation.FragmentNavigator.Tab
import unnamed.TestingMenuAction
import java.io.Serializable
import java.util.EmptyStackException

class HomeActivity: BaseActivity()
{
	companion object
	{
		const val NO_TAB=0
	}

	/**
	 * Calls [next] right away when no token is stored or a consent dialog is already open.
	 * Otherwise asks the server first and, unless it answers true, shows the consent dialog
	 * instead of calling [next].
	 */
	fun ensureLoggedIn(next:() -> Unit)
	{
		// A read that throws is treated like a missing token, so the caller's flow still goes on
		// through next().
		val token=try
		         {
			         SettingsStore.read(this,"token",TokenTypeToken().type) as? String
		         }
		         catch(e:Exception)
		         {
			         e.printStackTrace()
			         null
		         }

		// With no token there is nobody to check, and with a dialog already held a second one is
		// not opened; in both cases the caller goes on at once.
		if(token==null||consentDialog!=null)
		{
			next()
		}
		else
		{
			// Only a response whose data is exactly true skips the dialog; false or null data both
			// show it, while a network error just calls next().
			requestQueue().add(AppComponent.component().auth.requestToken(this,{response->
				if(response.data!=true&&!isFinishing)
				{
					// The dialog keeps next in both its accept and decline listeners, so the
					// caller's flow resumes whichever the user picks; it is not shown if the
					// activity is finishing.
					consentDialog=ConsentDialog(currentActivity(),ConsentAccepted(this,next),ConsentDeclined(this,next)).apply()
					{
						show()
					}
				}
				else
				{
					next()
				}
			},{
				next()
			}).apply()
			{
				// The tag lets onStop cancel this request together with the refresh requests.
				tag="HomeActivity"
			})
		}
	}
	/**
	 * Holds the consent dialog once shown; ensureLoggedIn checks it to avoid opening a second one.
	 */
	private var consentDialog:ConsentDialog?=null
	/**
	 * Registered in onResume and unregistered in onPause, so notification live actions run only
	 * while this activity is in the foreground.
	 */
	private val liveActionReceiver=object:BroadcastReceiver()
	{
		override fun onReceive(context:Context,intent:Intent?)
		{
			if(intent==null)
				return

			// An intent that yields no action, or an action without a liveAction, is ignored.
			FirebaseNotification(intent).toAction()?.let()
			{action->
				action.liveAction?.execute(this@HomeActivity)
			}
		}
	}

	/**
	 * Selects the "MORE" tab and shows the more fragment unless it is already the current one.
	 */
	fun openMore()
	{
		// Passes false so selecting the tab never triggers showTabFragment here; the more fragment
		// is pushed below only when it is not already current.
		selectBottomTab(Tab.MORE,false)

		if(FragmentNavigator.currentFragment !is MoreFragment)
		{
			FragmentNavigator.show(currentActivity(),supportFragmentManager,MoreFragment(),true)
		}
	}

	override fun getNavigationConfig():NavigationConfig? = null

	/**
	 * Show the "top" fragment in the given tab.
	 *
	 * @param tab The tab to show
	 */
	fun showTabFragment(tab:Tab)
	{
		val activity=currentActivity()
		val manager=supportFragmentManager
		val tag=try
		        {
			        // Peeks rather than pops, so the tag stays on the stack until the fragment has
			        // been shown; an empty stack or a tab with no stack gives null.
			        FragmentNavigator.tabStacks[tab]?.peek()
		        }
		        catch(ignored:EmptyStackException)
		        {
			        null
		        }
		val fragment=(if(tag!=null)
		             {
			             try
			             {
				             // A lookup that throws or returns something other than a
				             // ContentFragment falls back to a new instance below.
				             manager.M(FragmentNavigator.ignoredTags,tag) as? ContentFragment
			             }
			             catch(e:Exception)
			             {
				             e.printStackTrace()
				             null
			             }
		             }
		             else
			             null) ?: tab.className.java.newInstance() as ContentFragment

		// The fallback makes a fresh instance of the tab's class by reflection, so each Tab's
		// className must have a public no-argument constructor.
		FragmentNavigator.show(activity,manager,fragment,true,tab)
		FragmentNavigator.currentTab=tab

		try
		{
			// Example: a stack of [a, b] shows b, then pops b and drops it from ignoredTags,
			// leaving a as the next top for this tab.
			FragmentNavigator.tabStacks[tab]?.pop()?.let()
			{
				FragmentNavigator.ignoredTags.remove(it)
			}
		}
		catch(ignored:EmptyStackException)
		{
			//Do nothing
		}
	}

	fun selectBottomTab(tab: Tab, showFragment: Boolean = false) {
		// The selected id is read before it is changed, so the check below can tell whether the
		// tab was already selected.
		val previousId = findViewById<BottomNavigationView?>(R.id.bottomNavBar)?.selectedItemId
		findViewById<BottomNavigationView?>(R.id.bottomNavBar)?.apply {
			selectedItemId = tab.tabId
		}

		if (showFragment) {
			// Example: with HOME already selected, selectBottomTab(HOME, true) re-shows HOME's top
			// fragment; moving from HOME to MORE only changes the bar's selection, and this method
			// shows nothing itself.
			if (previousId != null && tab.tabId == previousId) {
				showTabFragment(tab)
				return
			}
		}
	}

	/**
	 * Refresh the user's booking limits and activate callbacks as required.
	 *
	 * @param loadingBar Optional loading bar to show
	 * @param onSuccess Callback for successful fetch
	 * @param onError Callback for error during fetch
	 */
	fun refreshBookingLimits(loadingBar:LoadingBar?,onSuccess:() -> Unit,onError:() -> Unit)
	{
		val authToken=try
		              {
			              SettingsStore.read(this,"token",TokenTypeToken().type) as? String
		              }
		              catch(e:Exception)
		              {
			              e.printStackTrace()
			              null
		              }

		// Without a stored token no request is sent and onError runs at once.
		if(authToken!=null)
		{
			loadingBar?.show()
			requestQueue().add(AppComponent.component().booking.fetch(this,{response->
				                                                                loadingBar?.hide()
				                                                                // A response with no data still broadcasts
				                                                                // "booking_limit_refreshed" and calls onSuccess;
				                                                                // only non-null data overwrites the cached
				                                                                // "booking_limits".
				                                                                response?.data?.let{data -> Analytics.store(data,this,"booking_limits")}
				                                                                LocalBroadcastManager.getInstance(currentActivity()).sendBroadcast(Intent("booking_limit_refreshed"))
				                                                                onSuccess.invoke()
			                                                                },{error->
				                                                                loadingBar?.hide()
				                                                                // On failure the loading bar is hidden before the
				                                                                // error is handled, so it never stays up after a
				                                                                // failed request.
				                                                                VolleyErrorHandler.handle(error,this)
				                                                                onError()
			                                                                }).apply()
			{
				tag="HomeActivity"
			})
		}
		else
		{
			onError()
		}
	}

	/**
	 * Refresh the user's information and activate callbacks as required.
	 *
	 * @param loadingBar Optional loading bar to show
	 * @param onSuccess Callback for successful fetch
	 * @param onError Callback for error during fetch
	 */
	fun refreshUserData(loadingBar:LoadingBar?,onSuccess:() -> Unit,onError:() -> Unit)
	{
		val token=try
		          {
			          SettingsStore.read(this,"token",TokenTypeToken().type) as? String
		          }
		          catch(e:Exception)
		          {
			          e.printStackTrace()
			          null
		          }

		if(token!=null)
		{
			// The country code is read before the request so the fetched user's code can be
			// compared with what was cached before it was overwritten.
			val oldCountryCode=try
			                   {
				                   SettingsStore.read(this,"country_code",StringTypeToken().type) as? String
			                   }
			                   catch(ex:java.lang.Exception)
			                   {
				                   ex.printStackTrace()
				                   null
			                   }

			loadingBar?.show()
			requestQueue().add(AppComponent.component().user.fetch(this,{response->
				                                                             loadingBar?.hide()
				                                                             response?.data?.let()
				                                                             {user->
					                                                             Analytics.store(user,this,"user")
					                                                             Analytics.store(user.countryCode,this,"country_code")

					                                                             // Example: a cached "GB" and a fetched "IE" differ,
					                                                             // as do a null cached code and any non-null fetched
					                                                             // one, and both clear the country-bound caches
					                                                             // below.
					                                                             if(user.countryCode!=oldCountryCode)
					                                                             {
						                                                             listOf("clubs",
						                                                                    "topics",
						                                                                    "trainers",
						                                                                    "challenge_club",
						                                                                    "challenge_country",
						                                                                    "booking_summary",
						                                                                    "booking_limits",
						                                                                    "bookings_of_the_day",
						                                                                    "recent_sub_topics",
						                                                                    "recent_clubs",
						                                                                    "recent_trainers").forEach()
						                                                             {key->
							                                                             Analytics.store(null,this,key)
						                                                             }

						                                                             // After the cached lists are cleared, the fragment
						                                                             // stacks are dropped too, search screens are told to
						                                                             // update and HOME is selected with showFragment
						                                                             // true.
						                                                             FragmentNavigator.clear(supportFragmentManager)
						                                                             LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("updateSearchResult"))
						                                                             selectBottomTab(Tab.HOME,true)
					                                                             }
				                                                             }

				                                                             // onSuccess runs even when the response carries no
				                                                             // user data.
				                                                             onSuccess.invoke()
			                                                             },{error->
				                                                             loadingBar?.hide()
				                                                             VolleyErrorHandler.handle(error,this)
				                                                             onError()
			                                                             }).apply()
			{
				tag="HomeActivity"
			})
		}
		else
		{
			onError()
		}
	}

	// region android lifecycle
	override fun onBackPressed()
	{
		val activity=currentActivity()
		val manager=supportFragmentManager
		val handler=object:FragmentNavigator.BackHandler
		{
			override fun handle():Boolean
			{
				// On HOME the handler returns false and forgets the current fragment; on any other
				// tab it selects HOME and returns true.
				return when(FragmentNavigator.currentTab)
				       {
					       Tab.HOME -> false.also()
					               {
						               FragmentNavigator.currentFragment=null
					               }
					       else -> true.also()
					               {
						               selectBottomTab(Tab.HOME)
					               }
				       }
			}
		}

		// When handleBack returns false, the stacks are cleared before finishing so no stale tab
		// state outlives this activity.
		if(!FragmentNavigator.handleBack(activity,manager,handler,false))
		{
			FragmentNavigator.clear(manager)
			finish()
		}
	}

	override fun onCreate(savedInstanceState:Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_main)

		// A missing or unreadable stored user takes the skipped-user analytics branch below.
		val currentUser:UserModel?=try
		                           {
			                           SettingsStore.read(this,"user",UserTypeToken().type) as? UserModel
		                           }
		                           catch(e:Exception)
		                           {
			                           e.printStackTrace()
			                           null
		                           }

		//Firebase Analytics
		FirebaseAnalytics.getInstance(this).also()
		{instance ->

			if (currentUser != null) {
				instance.setUserId(currentUser.id?.toString())

				val countryCode = currentUser.countryCode

				instance.setUserProperty(
					"current_country_code",
					countryCode
				)

				val registrationCountry: String? = try {
					SettingsStore.read(
						this,
						"registration_country_code",
						RegistrationCountryTypeToken().type
					) as? String
				} catch (e: Exception) {
					e.printStackTrace()
					null
				}

				registrationCountry?.let {
					instance.setUserProperty("registration_country", it)
				}

				instance.setUserProperty("mobile_id", currentUser.id.toString())

				// A stored true becomes "Y", false becomes "n" and a missing preference becomes
				// "Unknown"; the same mapping is used for third-party marketing.
				val marketingPref =
					currentUser.preferences?.marketingFromBrand?.let { if (it) "Y" else "n" }
						?: "Unknown"

				instance.setUserProperty("marketing_preference", marketingPref)

				val marketingThird =
					currentUser.preferences?.marketingThirdParty?.let { if (it) "Y" else "n" }
						?: "Unknown"

				instance.setUserProperty("marketing_third", marketingThird)

				// customer_status is first set to "Member" and may be overwritten with
				// "Non-member" below; a user with no membership is "Non-member" straight away.
				currentUser.membership?.let { membership ->
					instance.setUserProperty("customer_status", "Member")

					instance.setUserProperty(
						"membership_level",
						membership.subscriptionLevel
					)

					instance.setUserProperty(
						"membership_country_code",
						membership.countryCode
					)

					// active is checked first, so a membership that is both active and in arrears
					// reports "Active".
					val status = when {
						membership.active == true -> "Active"
						membership.inArrears == true -> "Arrears"
						else -> "Unknown"
					}

					instance.setUserProperty("membership_status", status)

					// A club id that names no known club overwrites customer_status with
					// "Non-member"; a known club only adds its analytics name.
					membership.clubId?.let { clubId ->
						clubFromClubId(this, clubId.toInt())?.let { club ->
							instance.setUserProperty("membership_club_name", club.analyticsName())
						} ?: instance.setUserProperty("customer_status", "Non-member")
					}

					if (membership.clubId == null) instance.setUserProperty(
						"customer_status",
						"Non-member"
					)

				} ?: instance.setUserProperty("customer_status", "Non-member")

			} else {

				// Users without a stored user are tagged "Skip" plus the analytics label, and
				// their country comes from the separately cached "country_code".
				instance.setUserId("Skip ${Analytics.label(this)}")

				val countryCode: String? = try {
					SettingsStore.read(this, "country_code", StringTypeToken().type) as? String
				} catch (ex: java.lang.Exception) {
					ex.printStackTrace()
					null
				}

				instance.setUserProperty("current_country_code", countryCode)

				instance.setUserProperty("customer_status", "Skip")
			}

			// The brand code is the brand string resource in upper case.
			getString(R.string.brand).uppercase().also {
				instance.setUserProperty("brand_code", it)
			}
		}


		FirebaseMessaging.getInstance().token.h(TokenResultListener(this))

		// Android applies statusBarColor only while the window draws its own system bar
		// backgrounds, so the flag is added first.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
		window.statusBarColor=ContextCompat.getColor(this,R.color.mainDark)
		findViewById<BottomNavigationView?>(R.id.bottomNavBar)?.let()
		{
			ViewCompat.setOnApplyWindowInsetsListener(it,InsetsListener)
		}

		// Saved state wins over the launching intent, and HOME is used when neither holds a Tab.
		val savedInstanceTab=savedInstanceState?.getSerializable("tab") as? Tab
		val selectedTab=savedInstanceTab ?: (intent?.extras?.getSerializable("tab") as? Tab).also()
		{
			if(it!=null)
			{
				// The intent's tab extra is removed once read, so it is not applied a second time.
				intent?.removeExtra("tab")
			}
		} ?: Tab.HOME

		findViewById<BottomNavigationView?>(R.id.bottomNavBar)?.setOnNavigationItemSelectedListener(NavigationSelectedListener(this))
		findViewById<BottomNavigationView?>(R.id.bottomNavBar)?.setOnNavigationItemReselectedListener(NavigationReselectedListener(this))

		// Passes showFragment true, which shows the tab's top fragment here only when the bar
		// already had that tab selected.
		selectBottomTab(selectedTab,true)

		// The testing menu is built and made visible only when the current config enables it;
		// otherwise it keeps its layout visibility.
		if(AppConfig.current.testingMenuEnabled)
		{
			val factory=BoomMenuItemFactory(this)
			findViewById<BoomMenuButton?>(R.id.testingBoomMenu)?.apply()
			{
				// Five placement points are passed, one for each of the five items added below.
				arrayListOf(PointF(0f,0f),PointF(0f,0f),PointF(0f,0f),PointF(0f,0f),PointF(0f,0f)).also()
				{
					setCustomPiecePlacePositions(it)
				}
			}

			//Force non member
			findViewById<BoomMenuButton?>(R.id.testingBoomMenu)?.apply()
			{
				// Each block adds one item built by the factory, with a title and description
				// resource and a TestingMenuAction whose code runs from 0 to 4 in the order the
				// items are added.
				y1.add(factory.invoke().apply()
				       {
					       d(R.string.for_testing_simulate_non_member)
					       e(R.string.for_testing_simulate_non_member_desc)
					       d_5=TestingMenuAction(0,this@HomeActivity)
				       })
				v()
			}

			//Force active member
			findViewById<BoomMenuButton?>(R.id.testingBoomMenu)?.apply()
			{
				y1.add(factory.invoke().apply()
				       {
					       d(R.string.for_testing_simulate_active_member)
					       e(R.string.for_testing_simulate_active_member_desc)
					       d_5=TestingMenuAction(1,this@HomeActivity)
				       })
				v()
			}

			//Force non-active member, first variant
			findViewById<BoomMenuButton?>(R.id.testingBoomMenu)?.apply()
			{
				y1.add(factory.invoke().apply()
				       {
					       d(R.string.for_testing_simulate_non_active_member_1)
					       e(R.string.for_testing_simulate_non_active_member_1_desc)
					       d_5=TestingMenuAction(2,this@HomeActivity)
				       })
				v()
			}

			//Force non-active member, second variant
			findViewById<BoomMenuButton?>(R.id.testingBoomMenu)?.apply()
			{
				y1.add(factory.invoke().apply()
				       {
					       d(R.string.for_testing_simulate_non_active_member_2)
					       e(R.string.for_testing_simulate_non_active_member_2_desc)
					       d_5=TestingMenuAction(3,this@HomeActivity)
				       })
				v()
			}

			//Stop forcing states
			findViewById<BoomMenuButton?>(R.id.testingBoomMenu)?.apply()
			{
				y1.add(factory.invoke().apply()
				       {
					       d(R.string.for_testing_stop_simulating)
					       e(R.string.for_testing_stop_simulating_desc)
					       d_5=TestingMenuAction(4,this@HomeActivity)
				       })
				v()
			}

			//Show
			findViewById<BoomMenuButton?>(R.id.testingBoomMenu)?.apply()
			{
				// The menu is shown only after all five items have been added.
				visibility=View.VISIBLE
			}
		}
	}

	override fun onPause()
	{
		try
		{
			// Unregistering can throw, for example if the receiver was never registered, so the
			// exception is caught and printed.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(liveActionReceiver)
		}
		catch(e:Exception)
		{
			e.printStackTrace()
		}

		super.onPause()
	}

	override fun onResume()
	{
		try
		{
			// A PendingAction passed in the intent runs once and its extra is then removed, so a
			// later resume does not run it again.
			intent?.extras?.getSerializable("action")?.let()
			{serializable->
				(serializable as? PendingAction)?.execute(this)
			}
			intent?.removeExtra("action")
		}
		catch(e:Exception)
		{
			e.printStackTrace()
		}

		try
		{
			// Registration happens on each resume and is undone in onPause.
			LocalBroadcastManager.getInstance(this).registerReceiver(liveActionReceiver,IntentFilter("notification_live_action"))
		}
		catch(e:Exception)
		{
			e.printStackTrace()
		}

		super.onResume()
	}

	override fun onSaveInstanceState(outState:Bundle)
	{
		super.onSaveInstanceState(outState)

		//Save the current tab
		outState.putSerializable("tab",FragmentNavigator.currentTab)
	}

	override fun onStop()
	{
		try
		{
			// Requests from ensureLoggedIn and both refresh methods carry this tag, so they are
			// all cancelled when the activity stops.
			requestQueue().cancelAll("HomeActivity")
		}
		catch(e:Exception)
		{
			e.printStackTrace()
		}

		super.onStop()
	}

	// endregion android lifecycle


	interface PendingAction:Serializable
	{
		// PendingAction extends Serializable so an action can be carried in the intent's "action"
		// extra that onResume reads and runs.
		fun execute(activity:HomeActivity)
	}
}
