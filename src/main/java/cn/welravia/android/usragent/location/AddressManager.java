/*
 * Finds the device's country, province, city and region by trying sources in a fixed order: the
 * CDMA or GSM cell, Wi-Fi scan results, IP, the last known location, and finally a copy cached in
 * the private "addressinfo" preferences. Each later source runs only while isUnknown still sees
 * the 未知 country. A resolved address is written back to the same preferences, and both the IP step
 * and loadCachedAddress read them. Without an active network only the cache is read, and
 * postProcess runs on the result of every path except the GSM early return.
 */
package cn.welravia.android.usragent.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.welravia.android.usragent.common.Logger2;

import java.util.List;

final class AddressManager {
  private Context context;

  private SharedPreferences preferences;

  //构造方法
  public AddressManager(Context paramContext) {
    this.context = paramContext;

    this.preferences = context.getSharedPreferences("addressinfo",
        Context.MODE_PRIVATE);
  }

  public final AddressResult getAddress() {
    return resolveAddress();
  }

  /**
   * 解析地址
   */
  private AddressResult resolveAddress() {
    // This initial value is what the GSM early return hands back, and what the later isUnknown
    // checks see if no cell branch replaces it.
    AddressResult localAddressResult1 = AddressSource.initResult(new AddressResult());
    TelephonyManager localTelephonyManager = (TelephonyManager) this.context
        .getSystemService("phone");
    ConnectivityManager localConnectivityManager = (ConnectivityManager) this.context
        .getSystemService("connectivity");
    if (localConnectivityManager.getActiveNetworkInfo() != null) {
      // 网络可用时依次使用基站、WIFI、IP、GPS解析地址
      if (localTelephonyManager != null) {
        CellLocation localCellLocation = localTelephonyManager
            .getCellLocation();
        if ((localCellLocation instanceof CdmaCellLocation)) {
          CdmaCellLocation localCdmaCellLocation = (CdmaCellLocation) localCellLocation;
          localAddressResult1 = AddressSource.fromCdmaCell(localCdmaCellLocation);
           // A base station id of -1 or 0 skips the cell lookup and its coordinate fallback.
           if (localCdmaCellLocation.getBaseStationId() != -1
                 && localCdmaCellLocation.getBaseStationId() != 0) {
              localAddressResult1 = AddressSource.fromCdmaCell(localCdmaCellLocation);
              if (isUnknown(localAddressResult1)) {
                  // 基站经纬度以 1/14400 度为单位
                  float d1 = localCdmaCellLocation.getBaseStationLatitude() / 14400.0F;
                  float d2 = localCdmaCellLocation.getBaseStationLongitude() / 14400.0F;
                  Location localObject = new Location("network");
                  localObject.setLatitude(d1);
                  localObject.setLongitude(d2);
                  localAddressResult1 = AddressSource.fromLocation(localObject);
              }
           }
        } else if ((localCellLocation instanceof GsmCellLocation)) {

          int MCC;
          int MNC;
          try {
            // 运营商编号的前三位为MCC，第四、五位为MNC
            MCC = Integer.valueOf(localTelephonyManager
                .getNetworkOperator().substring(0, 3));
            MNC = Integer.valueOf(localTelephonyManager
                .getNetworkOperator().substring(3, 5));
          } catch (StringIndexOutOfBoundsException e) {
            // 运营商编号不完整时直接返回
            return localAddressResult1;
          }
          GsmCellLocation localGsmCellLocation = (GsmCellLocation) localCellLocation;
          // A cell id or area code of -1 leaves the result as it was.
          if ((localGsmCellLocation.getCid() != -1)
              && (localGsmCellLocation.getLac() != -1))
            localAddressResult1 = AddressSource.fromGsmCell(localGsmCellLocation, MCC, MNC);
        }
      }
      if (isUnknown(localAddressResult1)) // 基站解析失败，才进行wifi解析
      {
        List<ScanResult> scanResults;
        WifiManager localWifiManager = (WifiManager) this.context
            .getSystemService("wifi");
        // Only non-empty results from an enabled Wi-Fi radio are used, and they are the scan
        // results the system already holds.
        if (localWifiManager.isWifiEnabled() == true) {
          scanResults = localWifiManager.getScanResults();
          if ((scanResults != null) && (scanResults.size() != 0)) {
            localAddressResult1 = AddressSource.fromWifi(scanResults);
          }
        }
      }
      if (isUnknown(localAddressResult1)) // wifi解析失败，进行IP解析
      {
        localAddressResult1 = AddressSource.fromIp();
        Logger2.info("FFAddressManager", "ip location..." + localAddressResult1.toString());
        String strCountry = this.preferences.getString("country", "未知");
        String strProvince = this.preferences.getString("province", "未知");
        String strCity = this.preferences.getString("city", "未知");
        // IP定位只得到省份而没有城市时，若缓存的省份与之相符，则使用缓存的地址信息
        if ((!localAddressResult1.getProvince().equals("未知"))
            && (localAddressResult1.getCity().equals("未知"))
            && (!strCountry.equals("未知"))
            && strProvince.contains(localAddressResult1
                .getProvince())) {
          localAddressResult1.setCountry(strCountry);
          localAddressResult1.setProvince(strProvince);
          localAddressResult1.setCity(strCity);
        }
      }
      if (isUnknown(localAddressResult1)) // IP解析失败，使用GPS进行解析
      {
        LocationManager localLocationManager = (LocationManager) this.context
            .getSystemService("location");
        // GPS must be enabled, yet the fix comes from the best enabled provider for fine accuracy
        // (1) and low power (1), which need not be GPS. Only its last known location is read.
        if (localLocationManager.isProviderEnabled("gps")) {
          Criteria localCriteria = new Criteria();
          localCriteria.setAccuracy(1);
          localCriteria.setAltitudeRequired(false);
          localCriteria.setBearingRequired(false);
          localCriteria.setCostAllowed(true);
          localCriteria.setPowerRequirement(1);
          Location localLocation2 = localLocationManager
              .getLastKnownLocation(localLocationManager.getBestProvider(
                  localCriteria, true));
          if (localLocation2 != null) {
            localAddressResult1 = AddressSource.fromLocation(localLocation2);
          }
        }
      }
      // A still-unknown result falls back to the cache and leaves it untouched. Otherwise all four
      // fields overwrite the cache, and commit writes them synchronously.
      if (isUnknown(localAddressResult1))
        localAddressResult1 = loadCachedAddress(); // 上面的方式都失败，就取缓存中的地址信息
      else {
        SharedPreferences.Editor localEditor = this.preferences.edit();
        localEditor.putString("country", localAddressResult1.getCountry());
        localEditor.putString("province", localAddressResult1.getProvince());
        localEditor.putString("city", localAddressResult1.getCity());
        localEditor.putString("REGION", localAddressResult1.getRegion());
        localEditor.commit();
      }
    } else { // 没有网络，就直接进行缓存的解析
      Logger2.error("FFAddressManager",
          "The network is unavaiable.");
      localAddressResult1 = loadCachedAddress();
    }
    localAddressResult1 = AddressSource.postProcess(localAddressResult1);
    return localAddressResult1;
  }

  /**
   * Only the country decides, so a known country with an unknown province or city stops the chain.
   */
  private static boolean isUnknown(AddressResult paramAddressResult) {
    return paramAddressResult.getCountry().equals("未知");
  }

  /**
   * Each missing key reads as 未知, so before any resolved lookup the whole result is unknown.
   */
  private AddressResult loadCachedAddress() {
    AddressResult localAddressResult = new AddressResult();
    String str1 = this.preferences.getString("country", "未知");
    String str2 = this.preferences.getString("province", "未知");
    String str3 = this.preferences.getString("city", "未知");
    String str4 = this.preferences.getString("REGION", "未知");
    localAddressResult.setCountry(str1);
    localAddressResult.setProvince(str2);
    localAddressResult.setCity(str3);
    localAddressResult.setRegion(str4);
    return localAddressResult;
  }
}
