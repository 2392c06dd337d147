// Stand-in for the platform: listens to clicks on a list's linked cells.
package kd.bos.form.events;

public interface HyperLinkClickListener {

    void hyperLinkClick(HyperLinkClickEvent args);
}
