// Stand-in for the platform: the base of a form's controls.
package kd.bos.form.control;

public class Control {
}
