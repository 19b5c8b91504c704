/*
 * Row descriptors plus three item-keyed pools that ReportAnalyse fills per period with converted
 * values, shares of the total and change rates.
 */
package com.velvora.biz.finance;

import com.velvora.are.util.ASValuePool;

public class ReportData {
    public String RowNo;
    public String DisplayOrder;
    public String RowName;
    public String RowSubject;
    public String RowAttribute;
    public String RowDimType; //行维度
    public ASValuePool ParaValue = null;
    public ASValuePool PercentValue = null;
    public ASValuePool ChangeRateValue = null;
}
