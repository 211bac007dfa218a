/*
 * Maps the app's data-binding layouts to their binding classes and back, and binding property ids
 * to names. getLayoutId turns a root view tag of the form "layout/<name>_0" into a layout resource
 * id. getDataBinder turns that id plus the root view into the matching binding object.
 * convertBrIdToString turns a numeric property id into its name through a fixed table. Both layout
 * switches cover the same 21 layouts, so a layout added to one must be added to the other, or it
 * will resolve to 0 or null. No state is kept between calls apart from the static name table.
 */
package android.databinding;

import android.view.View;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 16;
  public DataBinderMapper() {
  }
  /**
   * Dispatches on the layout resource id and passes the view and component to the static bind
   * method of that layout's binding class. The view should be the inflated root of that layout.
   * Any id outside the 21 cases, including 0 from a failed getLayoutId lookup, falls through to
   * null.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
                // Each case pairs one layout constant with its own binding class; pairing a layout
                // with another layout's class would bind views that are not there.
                case com.eltera.wetti.R.layout.actionbar_binding_layout:
          return com.eltera.wetti.databinding.ActionbarBindingLayoutBinding.bind(view, bindingComponent);
        case com.eltera.wetti.R.layout.activity_home_recyle:
          return com.eltera.wetti.databinding.ActivityHomeRecyleBinding.bind(view, bindingComponent);
        case com.eltera.wetti.R.layout.activity_setting_zone:
          return com.eltera.wetti.databinding.ActivitySettingZoneBinding.bind(view, bindingComponent);
        case com.eltera.wetti.R.layout.activity_setup_schedule:
          return com.eltera.wetti.databinding.ActivitySetupScheduleBinding.bind(view, bindingComponent);
        case com.eltera.wetti.R.layout.fragment_add_wifi:
          return com.eltera.wetti.databinding.FragmentAddWifiBinding.bind(view, bindingComponent);
        case com.eltera.wetti.R.layout.fragment_check_connect:
          return com.eltera.wetti.databinding.FragmentCheckConnectBinding.bind(view, bindingComponent);
        case com.eltera.wetti.R.layout.fragment_conecting_to_wifi_screen:
          return com.eltera.wetti.databinding.FragmentConectingToWifiScreenBinding.bind(view, bindingComponent);
        case com.eltera.wetti.R.layout.fragment_configuration:
          return com.eltera.wetti.databinding.FragmentConfigurationBinding.bind(view, bindingComponent);
        case com.eltera.wetti.R.layout.fragment_connectionfail:
          return com.eltera.wetti.databinding.FragmentConnectionfailBinding.bind(view, bindingComponent);
        case com.eltera.wetti.R.layout.fragment_device_connecting:
          return com.eltera.wetti.databinding.FragmentDeviceConnectingBinding.bind(view, bindingComponent);
        case com.eltera.wetti.R.layout.fragment_device_setup_step1:
          return com.eltera.wetti.databinding.FragmentDeviceSetupStep1Binding.bind(view, bindingComponent);
        case com.eltera.wetti.R.layout.fragment_device_setup_step2:
          return com.eltera.wetti.databinding.FragmentDeviceSetupStep2Binding.bind(view, bindingComponent);
        case com.eltera.wetti.R.layout.fragment_device_setup_step3:
          return com.eltera.wetti.databinding.FragmentDeviceSetupStep3Binding.bind(view, bindingComponent);
        case com.eltera.wetti.R.layout.fragment_device_setup_step4:
          return com.eltera.wetti.databinding.FragmentDeviceSetupStep4Binding.bind(view, bindingComponent);
        case com.eltera.wetti.R.layout.fragment_how_to_add_device:
          return com.eltera.wetti.databinding.FragmentHowToAddDeviceBinding.bind(view, bindingComponent);
        case com.eltera.wetti.R.layout.fragment_password_input:
          return com.eltera.wetti.databinding.FragmentPasswordInputBinding.bind(view, bindingComponent);
        case com.eltera.wetti.R.layout.fragment_select_network:
          return com.eltera.wetti.databinding.FragmentSelectNetworkBinding.bind(view, bindingComponent);
        case com.eltera.wetti.R.layout.fragment_select_wifi:
          return com.eltera.wetti.databinding.FragmentSelectWifiBinding.bind(view, bindingComponent);
        case com.eltera.wetti.R.layout.fragment_set_up_ethernet:
          return com.eltera.wetti.databinding.FragmentSetUpEthernetBinding.bind(view, bindingComponent);
        case com.eltera.wetti.R.layout.fragment_setup_complete:
          return com.eltera.wetti.databinding.FragmentSetupCompleteBinding.bind(view, bindingComponent);
        case com.eltera.wetti.R.layout.item_sprinkler:
          return com.eltera.wetti.databinding.ItemSprinklerBinding.bind(view, bindingComponent);
      }
    // Reached for any unknown layout id, so callers must treat null as meaning there is no binding
    // for this layout.
    return null;
  }
  /**
   * This multi-root overload has no cases and returns null for every layoutId, so none of these
   * layouts can be bound from an array of root views.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }
  /**
   * Resolves a tag by switching on its String.hashCode and then confirming with equals, since
   * different strings can share a hash. Returns 0 for a null tag, an unknown tag, or a tag whose
   * hash matches but whose text does not.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    final int code = tag.hashCode();
    switch(code) {
                case -1895589097: {
                // The equals check decides the match; the hash only narrows the choice to a single
                // candidate tag.
                if(tag.equals("layout/fragment_connectionfail_0")) {
                  return com.eltera.wetti.R.layout.fragment_connectionfail;
                }
                // A hash hit with different text breaks out of the switch and ends at the final
                // return 0 instead of trying another case.
                break;
              }
        case -1009187378: {
                if(tag.equals("layout/fragment_add_wifi_0")) {
                  return com.eltera.wetti.R.layout.fragment_add_wifi;
                }
                break;
              }
        case -1578439942: {
                if(tag.equals("layout/fragment_check_connect_0")) {
                  return com.eltera.wetti.R.layout.fragment_check_connect;
                }
                break;
              }
        case -593160938: {
                if(tag.equals("layout/fragment_setup_complete_0")) {
                  return com.eltera.wetti.R.layout.fragment_setup_complete;
                }
                break;
              }
        case 238873253: {
                if(tag.equals("layout/fragment_set_up_ethernet_0")) {
                  return com.eltera.wetti.R.layout.fragment_set_up_ethernet;
                }
                break;
              }
        case -61990136: {
                if(tag.equals("layout/activity_home_recyle_0")) {
                  return com.eltera.wetti.R.layout.activity_home_recyle;
                }
                break;
              }
        case -1604289858: {
                if(tag.equals("layout/fragment_conecting_to_wifi_screen_0")) {
                  return com.eltera.wetti.R.layout.fragment_conecting_to_wifi_screen;
                }
                break;
              }
        case -1033618411: {
                if(tag.equals("layout/activity_setup_schedule_0")) {
                  return com.eltera.wetti.R.layout.activity_setup_schedule;
                }
                break;
              }
        case -88449466: {
                if(tag.equals("layout/fragment_select_network_0")) {
                  return com.eltera.wetti.R.layout.fragment_select_network;
                }
                break;
              }
        case 654852402: {
                if(tag.equals("layout/item_sprinkler_0")) {
                  return com.eltera.wetti.R.layout.item_sprinkler;
                }
                break;
              }
        case 906350780: {
                if(tag.equals("layout/actionbar_binding_layout_0")) {
                  return com.eltera.wetti.R.layout.actionbar_binding_layout;
                }
                break;
              }
        case -629065712: {
                if(tag.equals("layout/fragment_how_to_add_device_0")) {
                  return com.eltera.wetti.R.layout.fragment_how_to_add_device;
                }
                break;
              }
        case -1182507265: {
                if(tag.equals("layout/fragment_select_wifi_0")) {
                  return com.eltera.wetti.R.layout.fragment_select_wifi;
                }
                break;
              }
        case 1438231560: {
                if(tag.equals("layout/fragment_device_connecting_0")) {
                  return com.eltera.wetti.R.layout.fragment_device_connecting;
                }
                break;
              }
        case 402267255: {
                if(tag.equals("layout/activity_setting_zone_0")) {
                  return com.eltera.wetti.R.layout.activity_setting_zone;
                }
                break;
              }
        case -1066738051: {
                if(tag.equals("layout/fragment_configuration_0")) {
                  return com.eltera.wetti.R.layout.fragment_configuration;
                }
                break;
              }
        // The four setup-step tags differ only in the digit three characters from the end, so
        // their hashes step by 31 squared: going from '1' to '2' adds 961, taking -991309355 to
        // -991308394, and so on up to step4.
        case -991309355: {
                if(tag.equals("layout/fragment_device_setup_step1_0")) {
                  return com.eltera.wetti.R.layout.fragment_device_setup_step1;
                }
                break;
              }
        case -991308394: {
                if(tag.equals("layout/fragment_device_setup_step2_0")) {
                  return com.eltera.wetti.R.layout.fragment_device_setup_step2;
                }
                break;
              }
        case -991307433: {
                if(tag.equals("layout/fragment_device_setup_step3_0")) {
                  return com.eltera.wetti.R.layout.fragment_device_setup_step3;
                }
                break;
              }
        case -991306472: {
                if(tag.equals("layout/fragment_device_setup_step4_0")) {
                  return com.eltera.wetti.R.layout.fragment_device_setup_step4;
                }
                break;
              }
        case 1787483841: {
                if(tag.equals("layout/fragment_password_input_0")) {
                  return com.eltera.wetti.R.layout.fragment_password_input;
                }
                break;
              }
      }
    // Android resource ids are nonzero, so this not-found 0, shared with the null-tag case, cannot
    // be mistaken for a real layout.
    return 0;
  }
  /**
   * Returns null for a negative id or one at or past the 17 entries. Otherwise the id is the array
   * index, so 0 gives "_all", 13 gives "ssid" and 16 gives "zoneselect".
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }
  /**
   * Keeping the array in a nested class means it is created only when convertBrIdToString first
   * touches it, under normal JVM class initialization.
   */
  private static class InnerBrLookup {
    /**
     * Entries are in ascending string order, with "_all" first. Each entry's position is its id,
     * so inserting a name shifts every id after it.
     */
    static String[] sKeys = new String[]{
      "_all",
      "actionbar",
      "assistant",
      "device",
      "deviceBean",
      "deviceConnectStatus",
      "devices",
      "isall",
      "listener",
      "password",
      "schedule1",
      "schedule2",
      "schedule3",
      "ssid",
      "timezone",
      "waterday",
      "zoneselect"};
  }
}
