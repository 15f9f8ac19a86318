// Part of the PDF library stand-in: lays a report's body, header and footer macros out in pages of text, tables and images.
package org.faceless.pdf2;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class ReportLayout {
	static final PDType1Font REGULAR = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
	static final PDType1Font BOLD = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);

	/** The width a box is laid out in to find its natural width. */
	private static final float UNBOUNDED = 100000f;
	private static final float DEFAULT_PAGE_WIDTH = 595f;
	private static final float DEFAULT_PAGE_HEIGHT = 842f;

	/**
	 * A style element is skipped with the rest of the head, so its stylesheet rules never apply
	 * here, unlike the PDF library, which applies them.
	 */
	private static final List SKIPPED = Arrays.asList(new String[] { "head", "style", "script", "macrolist", "macro" });
	private static final List BLOCKS = Arrays.asList(new String[] { "div", "p", "h1", "h2", "h3", "h4", "h5", "h6",
		"ul", "ol", "li", "blockquote", "center", "pre" });

	private static final BitSet CHECKED = new BitSet();
	private static final BitSet ENCODABLE = new BitSet();

	private final Element body;
	private final Map macros = new HashMap();
	/** Page number and page count shown by pagenumber and totalpages. */
	private int pageNumber = 1;
	private int totalPages = 1;
	/** Link areas of the page being filled: owner element to {left, top, right, bottom}. */
	private Map pageLinks = new LinkedHashMap();

	ReportLayout(Element report) {
		Element head = child(report, "head");
		Element macroList = head == null ? null : child(head, "macrolist");
		if (macroList != null) {
			for (Node n = macroList.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && "macro".equalsIgnoreCase(n.getNodeName())) {
					macros.put(((Element) n).getAttribute("id"), n);
				}
			}
		}
		Element found = child(report, "body");
		this.body = found != null ? found : report;
	}

	/** Flows the body into pages, then lays the header and footer macros on each page. */
	List layout() {
		float pageWidth = length(body.getAttribute("width"), Float.NaN);
		float pageHeight = length(body.getAttribute("height"), Float.NaN);
		if (Float.isNaN(pageWidth)) pageWidth = DEFAULT_PAGE_WIDTH;
		if (Float.isNaN(pageHeight)) pageHeight = DEFAULT_PAGE_HEIGHT;
		float inset = orZero(length(body.getAttribute("margin"), pageWidth)) + orZero(length(body.getAttribute("padding"), pageWidth));
		float width = pageWidth - 2 * inset;
		Style style = styleOf(body, new Style());

		Element header = (Element) macros.get(body.getAttribute("header"));
		Element footer = (Element) macros.get(body.getAttribute("footer"));
		float headerHeight = bandHeight(header, body.getAttribute("header-height"), width, style, pageHeight);
		float footerHeight = bandHeight(footer, body.getAttribute("footer-height"), width, style, pageHeight);
		float top = inset + headerHeight;
		float bottom = pageHeight - inset - footerHeight;

		List pages = new ArrayList();
		PDFPage page = new PDFPage(pageWidth, pageHeight);
		float y = top;
		boolean empty = true;
		for (Iterator it = flow(body, width, style).iterator(); it.hasNext();) {
			Block block = (Block) it.next();
			if (block.pageBreak || (!empty && y + block.height > bottom)) {
				if (empty) continue;
				finishPage(page, pages);
				page = new PDFPage(pageWidth, pageHeight);
				y = top;
				empty = true;
				if (block.pageBreak) continue;
			}
			place(page, block, inset, y);
			y += block.height;
			empty = false;
		}
		finishPage(page, pages);

		totalPages = pages.size();
		for (int i = 0; i < pages.size(); i++) {
			page = (PDFPage) pages.get(i);
			pageNumber = i + 1;
			if (header != null) stack(flow(header, width, style), page, inset, inset);
			if (footer != null) stack(flow(footer, width, style), page, inset, pageHeight - inset - footerHeight);
			finishPage(page, null);
		}
		return pages;
	}

	/** The height given for a header or footer band, else the height its macro takes. */
	private float bandHeight(Element macro, String given, float width, Style style, float pageHeight) {
		if (macro == null) return 0;
		float height = length(given, pageHeight);
		if (!Float.isNaN(height)) return height;
		height = 0;
		for (Iterator it = flow(macro, width, style).iterator(); it.hasNext();) {
			height += ((Block) it.next()).height;
		}
		return height;
	}

	private void stack(List blocks, PDFPage page, float x, float y) {
		for (Iterator it = blocks.iterator(); it.hasNext();) {
			Block block = (Block) it.next();
			place(page, block, x, y);
			y += block.height;
		}
	}

	private void place(PDFPage page, Block block, float x, float y) {
		for (Iterator it = block.ops.iterator(); it.hasNext();) {
			page.ops.add(((Op) it.next()).moved(x, y));
		}
		for (Iterator it = block.links.iterator(); it.hasNext();) {
			Link link = (Link) it.next();
			float[] area = new float[] { x + link.x, y + link.y, x + link.x + link.width, y + link.y + link.height };
			float[] known = (float[]) pageLinks.get(link.owner);
			if (known != null) {
				area[0] = Math.min(area[0], known[0]);
				area[1] = Math.min(area[1], known[1]);
				area[2] = Math.max(area[2], known[2]);
				area[3] = Math.max(area[3], known[3]);
			}
			pageLinks.put(link.owner, area);
		}
	}

	/** Turns the link areas of the page into its annotations, and adds the page to pages. */
	private void finishPage(PDFPage page, List pages) {
		for (Iterator it = pageLinks.values().iterator(); it.hasNext();) {
			float[] area = (float[]) it.next();
			page.getAnnotations().add(new PDFAnnotation(area[0], page.height - area[3], area[2], page.height - area[1]));
		}
		pageLinks = new LinkedHashMap();
		if (pages != null) pages.add(page);
	}

	/** Lays the children of a container out as a stack of blocks, each as wide as width. */
	private List flow(Element container, float width, Style style) {
		List blocks = new ArrayList();
		List runs = new ArrayList();
		collect(container, style, width, blocks, runs);
		flush(runs, width, blocks);
		// the space after a paragraph or heading stands only between blocks
		while (!blocks.isEmpty() && ((Block) blocks.get(blocks.size() - 1)).spacer) blocks.remove(blocks.size() - 1);
		return blocks;
	}

	private void collect(Node parent, Style style, float width, List blocks, List runs) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				runs.add(new Run(n.getNodeValue(), style));
				continue;
			}
			if (!(n instanceof Element)) continue;
			Element element = (Element) n;
			String tag = element.getTagName().toLowerCase(Locale.ENGLISH);
			if (SKIPPED.contains(tag)) continue;
			Style inner = styleOf(element, style);
			if (tag.equals("br")) {
				runs.add(new Run("\n", inner));
			} else if (tag.equals("pagenumber")) {
				runs.add(new Run(String.valueOf(pageNumber), inner));
			} else if (tag.equals("totalpages")) {
				runs.add(new Run(String.valueOf(totalPages), inner));
			} else if (tag.equals("pbr")) {
				flush(runs, width, blocks);
				Block pageBreak = new Block();
				pageBreak.pageBreak = true;
				blocks.add(pageBreak);
			} else if (tag.equals("table")) {
				flush(runs, width, blocks);
				blocks.addAll(table(element, width, inner));
			} else if (tag.equals("img")) {
				flush(runs, width, blocks);
				Block image = image(element, width);
				if (image != null) blocks.add(image);
			} else if (BLOCKS.contains(tag)) {
				flush(runs, width, blocks);
				blocks.addAll(flow(element, width, inner));
				if (tag.equals("p") || tag.startsWith("h")) {
					Block space = new Block();
					space.spacer = true;
					space.height = inner.size * 0.5f;
					blocks.add(space);
				}
			} else {
				collect(element, inner, width, blocks, runs);
			}
		}
	}

	/** Breaks the text runs gathered so far into lines no wider than width. */
	private void flush(List runs, float width, List blocks) {
		List line = new ArrayList();
		float lineWidth = 0;
		boolean space = false;
		Style last = null;
		for (Iterator it = runs.iterator(); it.hasNext();) {
			Run run = (Run) it.next();
			last = run.style;
			if ("\n".equals(run.text)) {
				blocks.add(line(line, lineWidth, width, run.style));
				line = new ArrayList();
				lineWidth = 0;
				space = false;
				continue;
			}
			String text = run.text;
			int i = 0;
			while (i < text.length()) {
				if (Character.isWhitespace(text.charAt(i))) {
					space = true;
					i++;
					continue;
				}
				int end = i;
				while (end < text.length() && !Character.isWhitespace(text.charAt(end))) end++;
				String word = text.substring(i, end);
				i = end;
				float wordWidth = run.style.width(word);
				float gap = space && !line.isEmpty() ? run.style.width(" ") : 0;
				if (!line.isEmpty() && lineWidth + gap + wordWidth > width) {
					blocks.add(line(line, lineWidth, width, run.style));
					line = new ArrayList();
					lineWidth = 0;
					gap = 0;
				}
				line.add(new Word(word, run.style, lineWidth + gap));
				lineWidth += gap + wordWidth;
				space = false;
			}
		}
		if (!line.isEmpty()) blocks.add(line(line, lineWidth, width, last));
		runs.clear();
	}

	private Block line(List words, float lineWidth, float width, Style style) {
		float size = words.isEmpty() ? style.size : 0;
		for (Iterator it = words.iterator(); it.hasNext();) {
			size = Math.max(size, ((Word) it.next()).style.size);
		}
		Block block = new Block();
		block.height = size * 1.3f;
		block.width = lineWidth;
		Style first = words.isEmpty() ? style : ((Word) words.get(0)).style;
		float offset = 0;
		if (width < UNBOUNDED && "center".equals(first.align)) offset = (width - lineWidth) / 2;
		if (width < UNBOUNDED && "right".equals(first.align)) offset = width - lineWidth;
		for (Iterator it = words.iterator(); it.hasNext();) {
			Word word = (Word) it.next();
			block.ops.add(Op.text(word.text, offset + word.x, size * 1.05f, word.style));
		}
		return block;
	}

	/** One block per row; the columns share the table width by their natural widths. */
	private List table(Element table, float available, Style style) {
		List blocks = new ArrayList();
		List rows = new ArrayList();
		rows(table, rows);
		int columns = 0;
		for (Iterator it = rows.iterator(); it.hasNext();) {
			int count = 0;
			for (Iterator cells = cells((Element) it.next()).iterator(); cells.hasNext();) {
				count += span((Element) cells.next());
			}
			columns = Math.max(columns, count);
		}
		if (columns == 0) return blocks;

		float padding = length(table.getAttribute("cellpadding"), Float.NaN);
		if (Float.isNaN(padding)) padding = 2;
		float border = orZero(length(table.getAttribute("border"), Float.NaN));
		float cellBorder = orZero(length(table.getAttribute("cellborder"), Float.NaN));
		float borderTop = orZero(length(table.getAttribute("border-top"), Float.NaN));
		float borderBottom = orZero(length(table.getAttribute("border-bottom"), Float.NaN));
		float[] borderColor = color(table.getAttribute("border-color"), new float[] { 0, 0, 0 });

		float[] natural = new float[columns];
		for (Iterator it = rows.iterator(); it.hasNext();) {
			Element row = (Element) it.next();
			Style rowStyle = styleOf(row, style);
			int column = 0;
			for (Iterator cells = cells(row).iterator(); cells.hasNext();) {
				Element cell = (Element) cells.next();
				if (span(cell) == 1) {
					float width = 0;
					for (Iterator inner = flow(cell, UNBOUNDED, styleOf(cell, rowStyle)).iterator(); inner.hasNext();) {
						width = Math.max(width, ((Block) inner.next()).width);
					}
					natural[column] = Math.max(natural[column], width + 2 * padding);
				}
				column += span(cell);
			}
		}
		float naturalSum = 0;
		for (int i = 0; i < columns; i++) {
			natural[i] = Math.max(natural[i], 2 * padding + 4);
			naturalSum += natural[i];
		}
		// percentages count only where there is a width to take them of
		boolean bounded = available < UNBOUNDED;
		float tableWidth = table.getAttribute("width").endsWith("%") && !bounded ? Float.NaN
				: length(table.getAttribute("width"), available);
		if (Float.isNaN(tableWidth)) tableWidth = Math.min(naturalSum, available);

		float[] widths = new float[columns];
		boolean[] given = new boolean[columns];
		float rest = tableWidth;
		float restNatural = 0;
		for (int i = 0; i < columns; i++) {
			String width = cellWidth(rows, i);
			widths[i] = width.endsWith("%") && !bounded ? Float.NaN : length(width, tableWidth);
			given[i] = !Float.isNaN(widths[i]);
			if (given[i]) rest -= widths[i];
			else restNatural += natural[i];
		}
		for (int i = 0; i < columns; i++) {
			if (!given[i]) widths[i] = natural[i] * Math.max(rest, 0) / restNatural;
		}

		for (int r = 0; r < rows.size(); r++) {
			Element row = (Element) rows.get(r);
			Style rowStyle = styleOf(row, style);
			Block block = new Block();
			block.width = tableWidth;
			List cellBlocks = new ArrayList();
			List cellStyles = new ArrayList();
			float height = 0;
			int column = 0;
			for (Iterator cells = cells(row).iterator(); cells.hasNext();) {
				Element cell = (Element) cells.next();
				Style cellStyle = styleOf(cell, rowStyle);
				float cellWidth = 0;
				for (int c = column; c < Math.min(columns, column + span(cell)); c++) cellWidth += widths[c];
				List inner = flow(cell, Math.max(cellWidth - 2 * padding, 1), cellStyle);
				float cellHeight = 0;
				for (Iterator it = inner.iterator(); it.hasNext();) cellHeight += ((Block) it.next()).height;
				height = Math.max(height, cellHeight + 2 * padding);
				cellBlocks.add(new Object[] { cell, inner, new float[] { cellWidth, cellHeight } });
				cellStyles.add(cellStyle);
				column += span(cell);
			}
			height = Math.max(height, 2 * padding + 1);
			float x = 0;
			for (int c = 0; c < cellBlocks.size(); c++) {
				Object[] entry = (Object[]) cellBlocks.get(c);
				Element cell = (Element) entry[0];
				float[] size = (float[]) entry[2];
				String valign = cell.hasAttribute("valign") ? cell.getAttribute("valign") : row.getAttribute("valign");
				float y = padding;
				if ("middle".equalsIgnoreCase(valign)) y = (height - size[1]) / 2;
				if ("bottom".equalsIgnoreCase(valign)) y = height - padding - size[1];
				for (Iterator it = ((List) entry[1]).iterator(); it.hasNext();) {
					Block inner = (Block) it.next();
					for (Iterator ops = inner.ops.iterator(); ops.hasNext();) {
						block.ops.add(((Op) ops.next()).moved(x + padding, y));
					}
					y += inner.height;
				}
				if (cellBorder > 0) box(block, x, 0, size[0], height, cellBorder, borderColor);
				x += size[0];
			}
			block.height = height;
			if (border > 0) {
				block.ops.add(Op.line(0, 0, 0, height, border, borderColor));
				block.ops.add(Op.line(tableWidth, 0, tableWidth, height, border, borderColor));
				if (r == 0) block.ops.add(Op.line(0, 0, tableWidth, 0, border, borderColor));
				if (r == rows.size() - 1) block.ops.add(Op.line(0, height, tableWidth, height, border, borderColor));
			}
			if (r == 0 && borderTop > 0) block.ops.add(Op.line(0, 0, tableWidth, 0, borderTop, borderColor));
			if (r == rows.size() - 1 && borderBottom > 0) {
				block.ops.add(Op.line(0, height, tableWidth, height, borderBottom, borderColor));
			}
			// Only a table's href makes a link area here; an a element with an href lays out as
			// plain text, unlike in the PDF library.
			if (table.hasAttribute("href")) block.links.add(new Link(table, 0, 0, tableWidth, height));
			blocks.add(block);
		}
		return blocks;
	}

	/** The width attribute that the first cell of the column gives, or "". */
	private static String cellWidth(List rows, int column) {
		for (Iterator it = rows.iterator(); it.hasNext();) {
			int c = 0;
			for (Iterator cells = cells((Element) it.next()).iterator(); cells.hasNext();) {
				Element cell = (Element) cells.next();
				if (c == column && span(cell) == 1 && cell.hasAttribute("width")) return cell.getAttribute("width");
				c += span(cell);
			}
		}
		return "";
	}

	private static void box(Block block, float x, float y, float width, float height, float line, float[] color) {
		block.ops.add(Op.line(x, y, x + width, y, line, color));
		block.ops.add(Op.line(x, y + height, x + width, y + height, line, color));
		block.ops.add(Op.line(x, y, x, y + height, line, color));
		block.ops.add(Op.line(x + width, y, x + width, y + height, line, color));
	}

	/**
	 * Header, body and footer groups are flattened into plain rows, so a thead is not repeated
	 * when a table runs onto another page, unlike in the PDF library.
	 */
	private static void rows(Element parent, List rows) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) continue;
			String tag = n.getNodeName().toLowerCase(Locale.ENGLISH);
			if (tag.equals("tr")) rows.add(n);
			else if (tag.equals("thead") || tag.equals("tbody") || tag.equals("tfoot")) rows((Element) n, rows);
		}
	}

	private static List cells(Element row) {
		List cells = new ArrayList();
		for (Node n = row.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (n.getNodeName().equalsIgnoreCase("td") || n.getNodeName().equalsIgnoreCase("th"))) {
				cells.add(n);
			}
		}
		return cells;
	}

	/**
	 * Only colspan is read; rowspan is ignored here, so a spanning cell does not push later rows'
	 * cells aside as it does in the PDF library.
	 */
	private static int span(Element cell) {
		try {
			return Math.max(1, Integer.parseInt(cell.getAttribute("colspan").trim()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** An image read from its src URL, sized by its width and height or by its dpi; null if unreadable. */
	private Block image(Element element, float available) {
		BufferedImage image;
		try {
			image = ImageIO.read(new URL(element.getAttribute("src")));
		} catch (IOException e) {
			return null;
		}
		if (image == null) return null;
		if (image.getType() != BufferedImage.TYPE_INT_ARGB) {
			// palette images (a GIF logo) go to the page by their colours, not by their indexes
			BufferedImage argb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
			argb.createGraphics().drawImage(image, 0, 0, null);
			image = argb;
		}
		float dpi = length(element.getAttribute("dpi"), Float.NaN);
		if (Float.isNaN(dpi) || dpi <= 0) dpi = 96;
		float width = length(element.getAttribute("width"), available);
		float height = length(element.getAttribute("height"), Float.NaN);
		if (Float.isNaN(width) && Float.isNaN(height)) {
			width = image.getWidth() * 72 / dpi;
			height = image.getHeight() * 72 / dpi;
		} else if (Float.isNaN(width)) {
			width = height * image.getWidth() / image.getHeight();
		} else if (Float.isNaN(height)) {
			height = width * image.getHeight() / image.getWidth();
		}
		if (width > available) {
			height = height * available / width;
			width = available;
		}
		Block block = new Block();
		block.width = width;
		block.height = height;
		block.ops.add(Op.image(image, 0, 0, width, height));
		return block;
	}

	/** The style of an element: its tag, its attributes and its style declarations over the parent's. */
	private static Style styleOf(Element element, Style parent) {
		// Only alignment, font size, weight and colour are read; italic, font family, background
		// and margins are ignored here, unlike the PDF library, which honours those CSS
		// properties.
		Style style = parent.copy();
		String tag = element.getTagName().toLowerCase(Locale.ENGLISH);
		if (tag.equals("h1")) style.size(24, true);
		else if (tag.equals("h2")) style.size(18, true);
		else if (tag.equals("h3")) style.size(14, true);
		else if (tag.equals("h4") || tag.equals("h5") || tag.equals("h6")) style.size(12, true);
		else if (tag.equals("b") || tag.equals("strong") || tag.equals("th")) style.bold = true;
		declare(style, "align", element.getAttribute("align"));
		declare(style, "font-size", element.getAttribute("font-size"));
		declare(style, "font-weight", element.getAttribute("font-weight"));
		declare(style, "color", element.getAttribute("color"));
		String[] declarations = element.getAttribute("style").split(";");
		for (int i = 0; i < declarations.length; i++) {
			int colon = declarations[i].indexOf(':');
			if (colon > 0) {
				declare(style, declarations[i].substring(0, colon).trim().toLowerCase(Locale.ENGLISH),
						declarations[i].substring(colon + 1));
			}
		}
		return style;
	}

	private static void declare(Style style, String name, String value) {
		value = value.trim().toLowerCase(Locale.ENGLISH);
		if (value.length() == 0) return;
		if (name.equals("align") || name.equals("text-align")) {
			style.align = value;
		} else if (name.equals("font-size")) {
			float size = length(value, style.size);
			if (!Float.isNaN(size)) style.size = size;
		} else if (name.equals("font-weight")) {
			style.bold = value.equals("bold");
		} else if (name.equals("color")) {
			style.color = color(value, style.color);
		} else if (name.equals("font")) {
			String[] parts = value.split("\\s+");
			for (int i = 0; i < parts.length; i++) {
				if (parts[i].equals("bold")) style.bold = true;
				else if (Character.isDigit(parts[i].charAt(0)) && !Float.isNaN(length(parts[i], style.size))) {
					style.size = length(parts[i], style.size);
				}
			}
		}
	}

	/** A length in points: pt, px, in, cm, mm, pc or a bare number of points; percent of reference. */
	private static float length(String value, float reference) {
		String v = value == null ? "" : value.trim().toLowerCase(Locale.ENGLISH);
		float factor = 1;
		if (v.endsWith("%")) {
			factor = reference / 100;
			v = v.substring(0, v.length() - 1);
		} else if (v.endsWith("pt")) {
			v = v.substring(0, v.length() - 2);
		} else if (v.endsWith("px")) {
			factor = 0.75f;
			v = v.substring(0, v.length() - 2);
		} else if (v.endsWith("in")) {
			factor = 72;
			v = v.substring(0, v.length() - 2);
		} else if (v.endsWith("cm")) {
			factor = 72 / 2.54f;
			v = v.substring(0, v.length() - 2);
		} else if (v.endsWith("mm")) {
			factor = 72 / 25.4f;
			v = v.substring(0, v.length() - 2);
		} else if (v.endsWith("pc")) {
			factor = 12;
			v = v.substring(0, v.length() - 2);
		}
		try {
			return Float.parseFloat(v.trim()) * factor;
		} catch (NumberFormatException e) {
			return Float.NaN;
		}
	}

	private static float orZero(float value) {
		return Float.isNaN(value) ? 0 : value;
	}

	/** A colour as #rgb, #rrggbb or one of a few names; fallback otherwise. */
	private static float[] color(String value, float[] fallback) {
		String v = value == null ? "" : value.trim().toLowerCase(Locale.ENGLISH);
		if (v.equals("black")) return new float[] { 0, 0, 0 };
		if (v.equals("white")) return new float[] { 1, 1, 1 };
		if (v.equals("gray") || v.equals("grey")) return new float[] { 0.5f, 0.5f, 0.5f };
		if (v.equals("red")) return new float[] { 1, 0, 0 };
		if (v.equals("green")) return new float[] { 0, 0.5f, 0 };
		if (v.equals("blue")) return new float[] { 0, 0, 1 };
		if (v.startsWith("#") && v.length() == 4) {
			v = "#" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) + v.charAt(3) + v.charAt(3);
		}
		if (v.startsWith("#") && v.length() == 7) {
			try {
				int rgb = Integer.parseInt(v.substring(1), 16);
				return new float[] { (rgb >> 16 & 255) / 255f, (rgb >> 8 & 255) / 255f, (rgb & 255) / 255f };
			} catch (NumberFormatException e) {
				return fallback;
			}
		}
		return fallback;
	}

	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equalsIgnoreCase(name)) return (Element) n;
		}
		return null;
	}

	/** The text with each character the standard fonts cannot show replaced by '?'. */
	static String printable(String text) {
		StringBuffer out = new StringBuffer(text.length());
		synchronized (CHECKED) {
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (!CHECKED.get(c)) {
					CHECKED.set(c);
					try {
						REGULAR.encode(String.valueOf(c));
						ENCODABLE.set(c);
					} catch (Exception e) {
						// stays unset: shown as '?'
					}
				}
				out.append(ENCODABLE.get(c) ? c : '?');
			}
		}
		return out.toString();
	}

	static Style stampStyle() {
		Style style = new Style();
		style.size = 6;
		style.color = new float[] { 0.5f, 0.5f, 0.5f };
		return style;
	}

	static final class Style {
		float size = 10;
		boolean bold;
		String align = "left";
		float[] color = { 0, 0, 0 };

		Style copy() {
			Style copy = new Style();
			copy.size = size;
			copy.bold = bold;
			copy.align = align;
			copy.color = color;
			return copy;
		}

		void size(float size, boolean bold) {
			this.size = size;
			this.bold = bold;
		}

		PDType1Font font() {
			return bold ? BOLD : REGULAR;
		}

		float width(String text) {
			try {
				return font().getStringWidth(printable(text)) / 1000 * size;
			} catch (IOException e) {
				return text.length() * size / 2;
			}
		}
	}

	/** A laid-out piece of a flow: its operations are placed from its top left corner. */
	static final class Block {
		float height;
		float width;
		boolean pageBreak;
		boolean spacer;
		final List ops = new ArrayList();
		final List links = new ArrayList();
	}

	private static final class Run {
		final String text;
		final Style style;

		Run(String text, Style style) {
			this.text = text;
			this.style = style;
		}
	}

	private static final class Word {
		final String text;
		final Style style;
		final float x;

		Word(String text, Style style, float x) {
			this.text = text;
			this.style = style;
			this.x = x;
		}
	}

	private static final class Link {
		final Object owner;
		final float x, y, width, height;

		Link(Object owner, float x, float y, float width, float height) {
			this.owner = owner;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}

	/** Text at a baseline, a line, or an image; in points from the top left corner. */
	static final class Op {
		private static final int TEXT = 0;
		private static final int LINE = 1;
		private static final int IMAGE = 2;

		private int kind;
		private float x, y, x2, y2;
		private String text;
		private Style style;
		private float[] color;
		private BufferedImage image;

		static Op text(String text, float x, float baseline, Style style) {
			Op op = new Op();
			op.kind = TEXT;
			op.text = text;
			op.x = x;
			op.y = baseline;
			op.style = style;
			return op;
		}

		static Op line(float x, float y, float x2, float y2, float width, float[] color) {
			Op op = new Op();
			op.kind = LINE;
			op.x = x;
			op.y = y;
			op.x2 = x2;
			op.y2 = y2;
			op.style = new Style();
			op.style.size = width;
			op.color = color;
			return op;
		}

		static Op image(BufferedImage image, float x, float y, float width, float height) {
			Op op = new Op();
			op.kind = IMAGE;
			op.image = image;
			op.x = x;
			op.y = y;
			op.x2 = width;
			op.y2 = height;
			return op;
		}

		Op moved(float dx, float dy) {
			Op op = new Op();
			op.kind = kind;
			op.text = text;
			op.style = style;
			op.color = color;
			op.image = image;
			op.x = x + dx;
			op.y = y + dy;
			op.x2 = kind == LINE ? x2 + dx : x2;
			op.y2 = kind == LINE ? y2 + dy : y2;
			return op;
		}

		void draw(PDDocument document, PDPageContentStream stream, float pageHeight, Map images) throws IOException {
			if (kind == TEXT) {
				stream.beginText();
				stream.setFont(style.font(), style.size);
				stream.setNonStrokingColor(style.color[0], style.color[1], style.color[2]);
				stream.newLineAtOffset(x, pageHeight - y);
				stream.showText(printable(text));
				stream.endText();
			} else if (kind == LINE) {
				stream.setStrokingColor(color[0], color[1], color[2]);
				stream.setLineWidth(style.size);
				stream.moveTo(x, pageHeight - y);
				stream.lineTo(x2, pageHeight - y2);
				stream.stroke();
			} else {
				Object embedded = images.get(image);
				if (embedded == null) {
					embedded = LosslessFactory.createFromImage(document, image);
					images.put(image, embedded);
				}
				stream.drawImage((org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject) embedded,
						x, pageHeight - y - y2, x2, y2);
			}
		}
	}
}
