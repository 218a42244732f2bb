/*
 * Translates layout tags into layout resource ids and builds the matching generated binding for a
 * root view, but only after checking that the view's tag names that same layout. getLayoutId and
 * the single-view getDataBinder cover the same six layouts, each tagged with a "_0" suffix. A tag
 * or id outside that set yields 0 or null instead of an exception. Multi-view layouts and BR id
 * names are not supported, so those methods return null.
 */
package android.databinding;

import android.view.View;

import com.lamiaapp.comune_roncofreddo.R;

import unnamed.ForgetPasswordBinding;
import unnamed.ItemBinding;
import unnamed.LanguageSettingsBinding;
import unnamed.LoginBinding;
import unnamed.RegisterBinding;
import unnamed.WebViewBinding;

/**
 * Maps layout tags to layout ids and builds the binding class for each supported layout. The
 * data binding runtime's DataBindingUtil creates it under this name.
 */
class DataBinderMapper {
  // The app's minSdkVersion, which ViewDataBinding reads when it loads.
  static final int TARGET_MIN_SDK = 19;

  public DataBinderMapper() {
  }

  /**
   * A null or unknown tag returns 0, which serves as the not-found value.
   */
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Example: "layout/item_language_0" maps to R.layout.item_language, while
    // "layout/item_language" without the suffix falls to default and gives 0.
    switch (tag) {
      case "layout/activity_languages_0":
        return R.layout.activity_languages;
      case "layout/activity_user_login_0":
        return R.layout.activity_user_login;
      case "layout/activity_user_signup_0":
        return R.layout.activity_user_signup;
      case "layout/fragment_webview_0":
        return R.layout.fragment_webview;
      case "layout/item_language_0":
        return R.layout.item_language;
      case "layout/password_forget_dialog_0":
        return R.layout.password_forget_dialog;
      default:
        return 0;
    }
  }

  /**
   * Each case reads the root view's tag and requires it to equal the tag that getLayoutId maps to
   * the same id, so a view inflated from some other layout is rejected. A null tag raises
   * RuntimeException, and a different tag raises IllegalArgumentException quoting the received
   * value.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch (layoutId) {
      case R.layout.activity_languages: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_languages_0".equals(tag)) {
          return new LanguageSettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_languages is invalid. Received: " + tag);
      }
      case R.layout.activity_user_login: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_user_login_0".equals(tag)) {
          return new LoginBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_user_login is invalid. Received: " + tag);
      }
      case R.layout.activity_user_signup: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_user_signup_0".equals(tag)) {
          return new RegisterBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_user_signup is invalid. Received: " + tag);
      }
      case R.layout.fragment_webview: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_webview_0".equals(tag)) {
          return new WebViewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_webview is invalid. Received: " + tag);
      }
      case R.layout.item_language: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_language_0".equals(tag)) {
          return new ItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_language is invalid. Received: " + tag);
      }
      case R.layout.password_forget_dialog: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/password_forget_dialog_0".equals(tag)) {
          return new ForgetPasswordBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for password_forget_dialog is invalid. Received: " + tag);
      }
    }
    // An id outside the six known layouts returns null rather than throwing, leaving the decision
    // to the caller.
    return null;
  }

  /**
   * No layout here is bound from several root views, so this overload returns null for every id.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }

  /**
   * No BR ids are named, so none has a name.
   */
  String convertBrIdToString(int id) {
    return null;
  }
}
