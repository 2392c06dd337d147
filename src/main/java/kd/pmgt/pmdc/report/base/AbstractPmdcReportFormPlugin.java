package kd.pmgt.pmdc.report.base;

import kd.pmgt.pmbs.report.base.AbstractPmgtReportFormPlugin;

/**
 *
 * 描述: 资料相关报表的基类插件
 *
 */
public class AbstractPmdcReportFormPlugin extends AbstractPmgtReportFormPlugin {

}
