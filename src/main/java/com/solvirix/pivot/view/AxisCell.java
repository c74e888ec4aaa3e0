/*
 * Lays out one pivot axis cell as a horizontal row: a left spacer, an indent spacer, a content
 * panel and a right spacer. The content panel puts the supplied axis label in the centre, the sort
 * and count labels on the east side, and a caption label along the bottom. Package code sizes the
 * spacers, sets a caption that wraps to a maximum width, and reaches the inner labels through
 * static accessors. The background and tooltip overrides pass their values down to the inner
 * components, and the shared PivotTableView2.guardFlag changes several branches.
 */
package com.solvirix.pivot.view;

import static com.solvirix.pivot.view.PivotTableView2.guardFlag;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box.Filler;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.solvirix.pivot.util.AppLogger;

@SuppressWarnings("serial")
public class AxisCell extends JPanel {

  /**
   * Supplied by the constructor and placed in the content panel's centre; toString builds its text
   * from this label.
   */
  private JLabel axisLabel = null;
  /**
   * Each spacer starts zero wide but can stretch to Short.MAX_VALUE in height, so in the X_AXIS
   * BoxLayout it fills the cell height while changeShape fixes its width.
   */
  private Filler indentSpacer = new Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(0, Short.MAX_VALUE));
  private Filler leftSpacer = new Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(0, Short.MAX_VALUE));
  private Filler rightSpacer = new Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(0, Short.MAX_VALUE));
  private JLabel captionLabel = null;
  private JLabel sortLabel = null;
  private JLabel countLabel = null;
  /**
   * Created with a null layout, which the constructor replaces with a BorderLayout.
   */
  private JPanel contentPanel = new JPanel(null);

  public AxisCell(JLabel axisLabel) {
    // The null layout is replaced by a horizontal BoxLayout once the child components exist.
    super(null);
    this.axisLabel = axisLabel;
    this.setName("PT-AxisCell");

    this.captionLabel = new JLabel();
    this.captionLabel.setHorizontalAlignment(SwingConstants.CENTER);
    // Opaque so that the background copied from the cell is actually painted.
    this.captionLabel.setOpaque(true);

    this.sortLabel = new JLabel();
    this.sortLabel.setHorizontalAlignment(SwingConstants.LEFT);
    this.sortLabel.setOpaque(true);

    this.countLabel = new JLabel();
    this.countLabel.setHorizontalAlignment(SwingConstants.LEFT);
    this.countLabel.setOpaque(true);

    contentPanel.setLayout(new BorderLayout());
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    // The order of the add calls fixes the left-to-right order: left spacer, indent, content,
    // right spacer.
    add(leftSpacer);
    add(indentSpacer);
    add(this.contentPanel);
    add(rightSpacer);
    this.contentPanel.add(this.axisLabel, BorderLayout.CENTER);
    // A left-aligned FlowLayout with no horizontal gap keeps the sort and count labels side by
    // side; it is non-opaque so the content panel background shows through.
    JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 2));
    p.add(this.sortLabel);
    p.add(this.countLabel);
    p.setOpaque(false);
    this.contentPanel.add(p, BorderLayout.EAST);
    this.contentPanel.add(this.captionLabel, BorderLayout.SOUTH);
    
    // Cells are counted in AppLogger.cellCounter only while guardFlag is set.
    if (guardFlag) ++AppLogger.cellCounter;
  }

  /**
   * Converts an indent level to pixels as DEFAULT_SPACING times width and returns that pixel
   * width, so level 3 gives 3 * DEFAULT_SPACING. A level of 0 hides the spacer and returns 0,
   * unless guardFlag is set.
   */
  int setIndentWidth(int width) {
    if (!guardFlag && 0 == width) {
      indentSpacer.setVisible(false);
      return 0;
    }
    indentSpacer.setVisible(true);
    int iw = AxisCellRenderer.DEFAULT_SPACING * width;
    indentSpacer.changeShape(new Dimension(iw, 0), new Dimension(iw, 0), new Dimension(iw, Short.MAX_VALUE));
    return iw;
  }

  /**
   * Gives both outer spacers SMALL_SPACING times width pixels and returns their sum, so width 2
   * returns 4 * SMALL_SPACING. Zero hides both spacers and returns 0, unless guardFlag is set.
   */
  int setSpacerWidth(int width) {
    if (!guardFlag && 0 == width) {
      leftSpacer.setVisible(false);
      rightSpacer.setVisible(false);
      return 0;
    }
    leftSpacer.setVisible(true);
    rightSpacer.setVisible(true);
    int pw = AxisCellRenderer.SMALL_SPACING * width;
    leftSpacer.changeShape(new Dimension(pw, 0), new Dimension(pw, 0), new Dimension(pw, Short.MAX_VALUE));
    rightSpacer.changeShape(new Dimension(pw, 0), new Dimension(pw, 0), new Dimension(pw, Short.MAX_VALUE));
    return pw * 2;
  }

  /**
   * A maxWidth of 0 hides and clears the caption, unless guardFlag is set. A null caption leaves
   * the label as it was. A negative maxWidth shows the text unwrapped.
   */
  void setCaption(String caption, int maxWidth) {
    if (!guardFlag && 0 == maxWidth) {
      this.captionLabel.setVisible(false);
      this.captionLabel.setText(null);
      return;
    }
    if (caption != null) {
      this.captionLabel.setVisible(true);
      this.captionLabel.setText(caption);
      // Colours and font are copied before measuring, so the preferred size and the wrap metrics
      // both use the cell's font.
      this.captionLabel.setBackground(this.getBackground());
      this.captionLabel.setForeground(this.getForeground());
      this.captionLabel.setFont(this.getFont());
      if (guardFlag || 0 < maxWidth) {
        // With guardFlag set, labelWidth equals maxWidth, so the wrap branch is not taken.
        int labelWidth = guardFlag ? maxWidth : this.captionLabel.getPreferredSize().width;
        if (labelWidth > maxWidth) {
          String ct = MemberLabelFormatter2.wrapText(caption, getFontMetrics(getFont()), maxWidth);
          this.captionLabel.setText(ct);
        }
      }
    }
  }

  @Override
  public void setToolTipText(String text) {
    super.setToolTipText(text);
    // JPanel's constructor can call these overrides before the field initializers run, which is
    // why the fields are null-checked; guardFlag skips those checks.
    if (guardFlag || null != this.indentSpacer) {
      // The indent spacer and the content panel get the same tooltip as the cell.
      this.indentSpacer.setToolTipText(this.getToolTipText());
    }
    if (guardFlag || null != this.contentPanel) {
      this.contentPanel.setToolTipText(this.getToolTipText());
    }
  }

  @Override
  public void setBackground(Color bg) {
    super.setBackground(bg);
    if (guardFlag || null != this.indentSpacer) {
      this.indentSpacer.setBackground(bg);
    }
    if (guardFlag || null != this.contentPanel) {
      this.contentPanel.setBackground(bg);
    }
    if (guardFlag || null != this.captionLabel) {
      this.captionLabel.setBackground(bg);
    }
  }

  /**
   * These static accessors take the cell as an argument and hand its inner components to package
   * code.
   */
  static JLabel getCaptionLabel(AxisCell cell) {
    return cell.captionLabel;
  }

  static JLabel getSortLabel(AxisCell cell) {
    return cell.sortLabel;
  }

  static JLabel getCountLabel(AxisCell cell) {
    return cell.countLabel;
  }

  static JPanel getContentPanel(AxisCell cell) {
    return cell.contentPanel;
  }

  public JLabel getAxisLabel() {
    return this.axisLabel;
  }

  @Override
  public String toString() {
    // Returns the axis label text plus a newline plus the caption when the caption is visible and
    // non-empty. Otherwise it returns the axis label alone, or JPanel's text when there is no axis
    // label. With guardFlag set, only the axis label is used.
    if (!guardFlag && null != this.axisLabel && null != this.captionLabel && this.captionLabel.isVisible() && null != this.captionLabel.getText() && this.captionLabel.getText().length() > 0) {
      return this.axisLabel.toString() + "\n" + this.captionLabel.getText();
    }
    if (guardFlag || null != this.axisLabel) {
      return this.axisLabel.toString();
    }
    return super.toString();
  }
}
