/*
 * Holds twenty-two string fields for one record and defines ordering and equality on two of them,
 * YYRQ then XNSD. compareTo orders by YYRQ and falls back to XNSD on ties; equals is true exactly
 * when both strings compare equal, matching a zero from compareTo. hashCode returns a constant, so
 * equal objects always share a hash, and every instance lands in the same bucket of a hash-based
 * collection.
 */
package com.wellano.chat.carfriend_bus.book.bean;

public class PromiseTrainInfo implements Comparable<PromiseTrainInfo> {

	private String YYRQ;
	private String YYSD;
	private String JLCBH;
	private String XNSD;
	private String XNSDNAME;

	public String getXNSDNAME() {
		return XNSDNAME;
	}

	public void setXNSDNAME(String xNSDNAME) {
		XNSDNAME = xNSDNAME;
	}

	private String KSSJ;
	private String JSSJ;
	private String QSID;
	private String JSID;
	private String BK;
	private String XXZH;

	public String getBK() {
		return BK;
	}

	public void setBK(String bK) {
		BK = bK;
	}

	private String yyskxh;

	public String getYyskxh() {
		return yyskxh;
	}

	public void setYyskxh(String yyskxh) {
		this.yyskxh = yyskxh;
	}

	// 驾校名
	private String QSNAME;
	// 教练场名
	private String SDNAME;
	// 教练姓名
	private String JSNAME;
	private String NAME;
	private String KMID;
	private String KMNAME;
	private String XYBH;
	/** 该训练科目是否是路线训练【0否，1是】 */
	private String SFXL;
	private String CNBH;
	private String DTNAME;

	public String getXXZH() {
		return XXZH;
	}

	public void setXXZH(String xXZH) {
		XXZH = xXZH;
	}

	public String getQSID() {
		return QSID;
	}

	public void setQSID(String qSID) {
		QSID = qSID;
	}

	public String getJSID() {
		return JSID;
	}

	public void setJSID(String jSID) {
		JSID = jSID;
	}

	public String getQSNAME() {
		return QSNAME;
	}

	public void setQSNAME(String qSNAME) {
		QSNAME = qSNAME;
	}

	public String getSDNAME() {
		return SDNAME;
	}

	public void setSDNAME(String sDNAME) {
		SDNAME = sDNAME;
	}

	public String getJSNAME() {
		return JSNAME;
	}

	public void setJSNAME(String jSNAME) {
		JSNAME = jSNAME;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getKMID() {
		return KMID;
	}

	public void setKMID(String kMID) {
		KMID = kMID;
	}

	public String getKMNAME() {
		return KMNAME;
	}

	public void setKMNAME(String kMNAME) {
		KMNAME = kMNAME;
	}

	public String getXYBH() {
		return XYBH;
	}

	public void setXYBH(String xYBH) {
		XYBH = xYBH;
	}

	public String getYYRQ() {
		return YYRQ;
	}

	public void setYYRQ(String yYRQ) {
		YYRQ = yYRQ;
	}

	public String getYYSD() {
		return YYSD;
	}

	public void setYYSD(String yYSD) {
		YYSD = yYSD;
	}

	public String getKSSJ() {
		return KSSJ;
	}

	public void setKSSJ(String kSSJ) {
		KSSJ = kSSJ;
	}

	public String getJSSJ() {
		return JSSJ;
	}

	public void setJSSJ(String jSSJ) {
		JSSJ = jSSJ;
	}

	public String getSFXL() {
		return SFXL;
	}

	public void setSFXL(String sFXL) {
		SFXL = sFXL;
	}

	public String getCNBH() {
		return CNBH;
	}

	public void setCNBH(String cNBH) {
		CNBH = cNBH;
	}

	public String getDTNAME() {
		return DTNAME;
	}

	public void setDTNAME(String dTNAME) {
		DTNAME = dTNAME;
	}

	public String getJLCBH() {
		return JLCBH;
	}

	public void setJLCBH(String jLCBH) {
		JLCBH = jLCBH;
	}

	public String getXNSD() {
		return XNSD;
	}

	public void setXNSD(String xNSD) {
		XNSD = xNSD;
	}

	@Override

	public int hashCode() {
		// A constant stays consistent with equals whatever YYRQ and XNSD hold, so HashMap and
		// HashSet fall back to equals for each entry they compare.
		return 1;
	}

	@Override
	public boolean equals(Object object) {

		boolean re = false;
		// Only null is screened; an argument of another type throws ClassCastException, and a null
		// YYRQ, or a null XNSD reached once YYRQ matches, on either object throws
		// NullPointerException.
		if (object != null) {
			if (this.getYYRQ().compareTo(((PromiseTrainInfo) object).getYYRQ()) == 0) {
				if (this.getXNSD().compareTo(
						((PromiseTrainInfo) object).getXNSD()) == 0) {
					re = true;
					// Runs on every match and writes without a newline, so comparisons made inside
					// collections also produce this output.
					System.out.print(getYYRQ()
							+ ((PromiseTrainInfo) object).getYYRQ() + getYYSD()
							+ getYYSD());
				}

			}

		}
		return re;
	}

	@Override
	public int compareTo(PromiseTrainInfo another) {

		// String.compareTo is lexicographic by char, so a YYRQ of "10" sorts before "9" because
		// '1' precedes '9'; with equal YYRQ, an XNSD of "0" sorts before "1".
		if (this.getYYRQ().compareTo(another.getYYRQ()) != 0) {

			return this.getYYRQ().compareTo(another.getYYRQ());
		} else {
			return this.getXNSD().compareTo(another.getXNSD());
		}
	}
}
