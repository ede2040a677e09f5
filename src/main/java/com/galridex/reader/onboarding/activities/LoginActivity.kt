package com.galridex.reader.onboarding.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import java.util.Arrays
import app.login.CustomFieldsIntent
import login.CustomLoginFieldsViewModel
import theme.NewTheme

/**
 * Entry screen offering Google, Facebook and email login. Email opens EmailPhoneLoginActivity.
 */
class LoginActivity : BaseActivity() {

    private val loginViewModel: CustomLoginFieldsViewModel by viewModels()

    override fun setUi() {
        composeView.apply {
            setContent {
                NewTheme {
                    ZionBackground {

                        LoginOptionsScaffold(
                            { triggerGoogleLogin() },
                            { triggerFacebookLogin() },
                            { triggerEmailLogin() }
                        )

                    }
                }
            }
        }
    }

    override fun getViewModel() = loginViewModel

    private fun triggerGoogleLogin() {
        Log.e("Rtghrg", "triggerGoogleLogin" + Constant.RC_SIGN_IN)
        setProvider("google")
        googleViewModel.googleLogin()
    }

    private fun triggerFacebookLogin() {
        Log.e("Rtghrg", "triggerFacebookLogin" + Constant.RC_SIGN_IN)
        setProvider("fb")

        val callback = object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult?) {

                val request = GraphRequest.newMeRequest(
                    loginResult?.accessToken
                ) { _, response ->
                    try {
                        setProvider("fb")
                        // getString throws when "id" is absent. The catch below then swallows it
                        // and no login request is sent.
                        val userId: String? = response?.jsonObject?.getString("id")
                        setFbUserId(userId)
                        // The token comes from the login result, not the Graph response.
                        val token: String? = loginResult?.accessToken?.token
                        setFbAccessToken(token)
                        getViewModel().onViewEvent(
                            CustomFieldsIntent.SocialLoginRequest(
                                getProvider(), getFbUserId(), getFbAccessToken()
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // This is set before the Graph reply arrives, because executeAsync returns at
                // once.
                LOGIN_TYPE = "fb"
                var parameters = Bundle()
                // Only "id" from these fields is read in the callback above.
                parameters.putString("fields", "id,name,email,gender, birthday")
                request.parameters = parameters
                request.executeAsync()
            }

            // Cancel and error leave the screen as it is and show no message.
            override fun onCancel() {
            }

            override fun onError(error: FacebookException) {
            }
        }
        logout()
        LoginManager.getInstance().registerCallback(callbackManager, callback)
        LoginManager.getInstance().logInWithPublishPermissions(
            this,
            Arrays.asList(Constant().FB_EMAIL, Constant().FB_PROFILE, Constant().FB_USER)
        )
    }

    private fun triggerEmailLogin() {
        val intent = Intent(this, EmailPhoneLoginActivity::class.java)
        startActivity(intent)
    }

}
