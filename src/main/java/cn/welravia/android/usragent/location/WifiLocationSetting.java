/*
 * Runs a full address lookup through AddressManager and stores the outcome through AddressStore,
 * after removing every 省 from the province and every 市 from the city.
 */
package cn.welravia.android.usragent.location;

import android.content.Context;

import cn.welravia.android.usragent.common.AddressStore;
import cn.welravia.android.usragent.common.Logger2;

/**
 * 更新地址信息
 * 
 */
public final class WifiLocationSetting {
  private Context context;

  /**
   * 构造方法
   */
  public WifiLocationSetting(Context paramContext) {
    this.context = paramContext;
  }

  /**
   * 获取当前地址并保存
   */
  public final void UpdateLocation() {
    Logger2.info("WifiLocationSetting", "WifiLocationSetting: update!!");
    AddressResult localAddressResult = new AddressManager(this.context)
        .getAddress();
    String str1 = localAddressResult.getCountry();
    String str2 = localAddressResult.getProvince();
    String str3 = localAddressResult.getCity();
    String str4 = localAddressResult.getRegion();
    // replace drops each occurrence, so a province "P省" is stored as "P", and a city made only of
    // "市" becomes empty.
    String str5 = str2.replace("省", "");
    String str6 = str3.replace("市", "");
    Logger2.debug("COUNTRY:" + str1 + "\n PROVINCE:" + str5
        + "\n CITY:" + str6 + "\n DISTRICT:" + str4 + "\n");
    String[] arrayOfString = { str1, str5, str6, str4 };
    if (arrayOfString != null) {
      // Country, province and city must all be non-empty after stripping; otherwise all four
      // values, district included, are saved as 未知 rather than a partial address. The district
      // itself is not checked.
      if (!arrayOfString[0].equals("") && !arrayOfString[1].equals("")
          && !arrayOfString[2].equals("")) {
        AddressStore.saveCountry(this.context, arrayOfString[0]);
        AddressStore.saveProvince(this.context, arrayOfString[1]);
        AddressStore.saveCity(this.context, arrayOfString[2]);
        AddressStore.saveDistrict(this.context, arrayOfString[3]);
      } else {
        AddressStore.saveCountry(this.context, "未知");
        AddressStore.saveProvince(this.context, "未知");
        AddressStore.saveCity(this.context, "未知");
        AddressStore.saveDistrict(this.context, "未知");
      }
    } else {
      Logger2.error("WifiLocationSetting", "getLocation NG");
    }
  }
}
