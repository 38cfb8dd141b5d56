/*
 * Resolves an address by sending one JSON request with a type and a key to the statistics server's
 * /location path. Each from* method builds the key for one source. query turns the reply into an
 * AddressResult whose four parts start as the unknown marker and stay so for any part the reply
 * lacks. On a network or parse failure the whole result stays unknown.
 */
package cn.welravia.android.usragent.location;

import android.location.Location;
import android.net.wifi.ScanResult;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

import org.json.JSONObject;

import cn.welravia.android.usragent.common.AddressStore;
import cn.welravia.android.usragent.common.Logger2;

/**
 * 由基站、WiFi、IP或经纬度向统计服务器的地址解析接口查询地址, 无结果时各项为"未知"
 */
final class AddressSource {
  private static final String UNKNOWN = "未知";

  static AddressResult initResult(AddressResult result) {
    result.setCountry(UNKNOWN);
    result.setProvince(UNKNOWN);
    result.setCity(UNKNOWN);
    result.setRegion(UNKNOWN);
    return result;
  }

  static AddressResult fromCdmaCell(CdmaCellLocation cell) {
    // The key is system id, network id and base station id, joined by commas.
    return query("cdma", cell.getSystemId() + "," + cell.getNetworkId() + "," + cell.getBaseStationId());
  }

  static AddressResult fromGsmCell(GsmCellLocation cell, int mcc, int mnc) {
    // The key is mcc, mnc, LAC and cell id joined by commas, e.g. 460,0,4113,8451.
    return query("gsm", mcc + "," + mnc + "," + cell.getLac() + "," + cell.getCid());
  }

  /** 以信号最强的热点查询 */
  static AddressResult fromWifi(List<ScanResult> scanResults) {
    // The first entry is the starting pick, so the list must not be empty. A later entry wins only
    // with a strictly higher level, so ties keep the earlier one.
    ScanResult best = scanResults.get(0);
    for (ScanResult result : scanResults) {
      if (result.level > best.level) {
        best = result;
      }
    }
    return query("wifi", best.BSSID);
  }

  /** 由服务器按请求来源的IP解析 */
  static AddressResult fromIp() {
    return query("ip", "");
  }

  static AddressResult fromLocation(Location location) {
    return query("gps", location.getLatitude() + "," + location.getLongitude());
  }

  /** 空项填为"未知" */
  static AddressResult postProcess(AddressResult result) {
    // Only null parts are replaced, so an empty string set elsewhere is kept.
    if (result.getCountry() == null) result.setCountry(UNKNOWN);
    if (result.getProvince() == null) result.setProvince(UNKNOWN);
    if (result.getCity() == null) result.setCity(UNKNOWN);
    if (result.getRegion() == null) result.setRegion(UNKNOWN);
    return result;
  }

  private static AddressResult query(String type, String key) {
    AddressResult result = initResult(new AddressResult());
    try {
      JSONObject request = new JSONObject();
      request.put("type", type);
      request.put("key", key);
      String reply = AddressStore.post("/location", request.toString());
      if (reply != null) {
        JSONObject json = new JSONObject(reply);
        result.setCountry(json.optString("country", UNKNOWN));
        result.setProvince(json.optString("province", UNKNOWN));
        result.setCity(json.optString("city", UNKNOWN));
        // The server's district value goes into the region part.
        result.setRegion(json.optString("district", UNKNOWN));
      }
    } catch (Exception e) {
      Logger2.error("AddressSource", type + " location:" + e.toString());
    }
    return result;
  }
}
