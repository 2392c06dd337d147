package kd.pmgt.pmbs.report.base;

import kd.bos.report.plugin.AbstractReportFormPlugin;

/**
 *
 * 描述: 项目管理报表的基类插件
 *
 */
public class AbstractPmgtReportFormPlugin extends AbstractReportFormPlugin {

}
