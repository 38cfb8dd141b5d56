/*
 * Holds the four address strings passed between the lookup sources, the preference cache and
 * callers. Each field stays null until its setter runs, and toString renders all four for logging.
 */
package cn.welravia.android.usragent.location;

final class AddressResult
{
  private String country;
  private String province;
  private String city;
  private String region;
  
  public final String getCountry()
  {
    return this.country;
  }

  public final String getProvince()
  {
    return this.province;
  }

  public final String getCity()
  {
    return this.city;
  }

  public final String getRegion()
  {
    return this.region;
  }

  public final void setCountry(String paramString)
  {
    this.country = paramString;
  }

  public final void setProvince(String paramString)
  {
    this.province = paramString;
  }

  public final void setCity(String paramString)
  {
    this.city = paramString;
  }

  public final void setRegion(String paramString)
  {
    this.region = paramString;
  }

  public final String toString()
  {
    return "AddressResult[country=" + this.country + ",province=" + this.province + ",city=" + this.city + ",region=" + this.region + "]";
  }
}
