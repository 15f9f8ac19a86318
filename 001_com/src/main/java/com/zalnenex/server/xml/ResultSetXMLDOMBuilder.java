/*
 * Turns a data peer's raw result set into a read-only cube XML DOM document. buildXmlDOM creates
 * the document and attaches an element factory, which is either the one given or a lazily created
 * class-wide CubeElementFactory. It then fills the axes and slicer fields from the peer, and only
 * after that builds the cube element, because the element helpers read those fields. The cube
 * holds blox info and a data element with slicers, per-axis dimension, tuple and member
 * descriptions, and a nested cell tree. The finished document gets a doctype, is stored on the
 * peer and is marked read-only.
 */
package com.zalnenex.server.xml;

import com.zalnenex.blox.xml.AASCubeXMLDocument;
import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AASElementFactory;
import com.zalnenex.blox.xml.AxisElement;
import com.zalnenex.blox.xml.CellElement;
import com.zalnenex.blox.xml.CellsElement;
import com.zalnenex.blox.xml.CubeElementFactory;
import com.zalnenex.blox.xml.MemberElement;
import com.zalnenex.blox.xml.resultSet.AASCubeXMLDocumentImpl;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.net.URLFactory;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.utils.ErrorValue;
import com.zalnenex.server.data.utils.MissingValue;
import com.zalnenex.server.data.utils.NoAccessValue;
import com.zalnenex.util.HTMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class ResultSetXMLDOMBuilder extends AbstractXmlDOMBuilder implements IXmlConstants {
    /**
     * Document for the current build; every helper creates its nodes from it, so it must be
     * assigned before any element method runs.
     */
    private Document document;

    /**
     * Axes from createAllAxes, looked up by axis index in getNextAxis; when null, axis and cell
     * building add nothing.
     */
    private IMultiDimensionalAxis[] axes;

    /**
     * Slicers from createSlicers; when null, buildSlicerElements adds no slicer elements.
     */
    private IDataSlicerAxis[] slicrAxes;

    /**
     * Created on first need and shared by every instance that was built without its own factory.
     */
    private static AASElementFactory sharedElementFactory;

    /**
     * A null factory defers the choice to buildXmlDOM, which then falls back to the shared
     * CubeElementFactory.
     */
    public ResultSetXMLDOMBuilder(AbstractPeer peer, AASElementFactory preBuiltFactory) {
        super(peer);
        setElementFactory(preBuiltFactory);
    }

    public ResultSetXMLDOMBuilder(AbstractPeer peer) {
        this(peer, null);
    }

    /**
     * Resolves xml/dtd/cube.dtd against the server URL; the result does not depend on dtdName.
     */
    public String getDTDURL(String dtdName) {
        return URLFactory.getServerURL("xml/dtd/cube.dtd");
    }

    public Document buildXmlDOM() throws XmlDOMBuildingException {
        try {
            // With no peer or no raw result set, the method returns null rather than an empty
            // document, and nothing is stored on the peer.
            if (dataPeer == null)
                return null;
            if (dataPeer.getRawResultSet() == null)
                return null;
            document = AASCubeXMLDocumentImpl.createDocument();
            // The factory is attached before any element is created; later steps cast created
            // elements to MemberElement, AxisElement, CellElement and CellsElement.
            if (getElementFactory() != null) {
                ((AASDocumentImpl) document).setElementFactory(getElementFactory());
            } else {
                createAndPopulateElementFactory();
                ((AASDocumentImpl) document).setElementFactory(getElementFactory());
            }

            // Axes and slicers must be filled first, because buildCubeElement reads the axes and
            // slicrAxes fields these calls set.
            buildAxes();
            buildSlicers();
            
            buildCubeElement();

            ((AASDocumentImpl) document).setDoctype(null, getDTDURL("cube.dtd"), null);

            // The peer gets the same instance that is then marked read-only and returned.
            dataPeer.setResultSetXmlDOM((AASCubeXMLDocument) document);
            
            ((AASCubeXMLDocumentImpl)document).setReadOnly();

            return document;
        } catch (Exception e) {
            // Any failure, including a cast or lookup error, is reported as code -9400 with
            // e.toString() as the only message argument.
            String[] s = new String[1];
            s[0] = e.toString();
            throw new XmlDOMBuildingException(-9400, s);
        }
    }

    private void createAndPopulateElementFactory() {
        if (sharedElementFactory == null)
            sharedElementFactory = new CubeElementFactory();
        setElementFactory(sharedElementFactory);
    }

    protected IMultiDimensionalAxis[] getAxis() {
        return axes;
    }

    /**
     * A negative index returns null; callers pass axes.length - 1 or the current axis index minus
     * one.
     */
    protected IMultiDimensionalAxis getNextAxis(int axisIndex) {
        IMultiDimensionalAxis axis = null;
        if (axisIndex >= 0)
            axis = axes[axisIndex];
        return axis;
    }

    /**
     * Writes the unique name as the name attribute, the plain name as text, and the position
     * within the axis as index.
     */
    protected void buildDimensionElement(Element axisDimensionsElement, IMultiDimensionalAxis axis, IDimension dimension,
            int dimensionIndex) {
        Element dimensionElement = document.createElement("dimension");
        dimensionElement.setAttribute("name", dimension.getUniqueName());
        Text dimensionDisplayName = document.createTextNode(dimension.getName());

        dimensionElement.setAttribute("index", Integer.toString(dimensionIndex));
        dimensionElement.appendChild(dimensionDisplayName);
        axisDimensionsElement.appendChild(dimensionElement);
    }

    protected void buildMemberElement(Element axisTupleElement, IMultiDimensionalAxis axis, ITuple tuple, int tupleIndex,
            IMember member, int memberIndex) {
        Element memberElement = document.createElement("member");
        // The unique name is encoded for non-printing characters, while the display text applies
        // the peer's prefix and suffix removal.
        memberElement.setAttribute("name", HTMLUtils.encodeNonPrintingEntities(member.getUniqueName()));
        String removePrefix = dataPeer.getMemberNameRemovePrefix();
        String removeSuffix = dataPeer.getMemberNameRemoveSuffix();
        Text memberDisplayName = document.createTextNode(member.getDisplayName(removePrefix, removeSuffix));
        memberElement.appendChild(memberDisplayName);
        memberElement.setAttribute("index", Integer.toString(memberIndex));
        memberElement.setAttribute("gen", Integer.toString(member.getGenerationLevel()));
        // The false queries feed span and spanIndex, and the true queries feed the InHierarchy
        // variants, all for the same key.
        String key = axis.getKey(member, tupleIndex, memberIndex);
        memberElement.setAttribute("span", Integer.toString(axis.getMemberSpan(key, false)));
        memberElement.setAttribute("spanIndex", Integer.toString(axis.getMemberSpanIndex(key, false)));
        memberElement.setAttribute("spanInHierarchy", Integer.toString(axis.getMemberSpan(key, true)));
        memberElement.setAttribute("spanIndexInHierarchy", Integer.toString(axis.getMemberSpanIndex(key, true)));
        axisTupleElement.appendChild(memberElement);
        // buildMemberUrl takes memberIndex before tupleIndex, the reverse of getKey's order.
        String url = axis.buildMemberUrl(dataPeer, memberIndex, tupleIndex);
        ((MemberElement) memberElement).setURL(url);
        memberElement.setAttribute("leaf", member.getIsLeaf() ? "true" : "false");
    }

    protected void buildTupleElement(Element axisTuplesElement, IMultiDimensionalAxis axis, ITuple tuple, int tupleIndex) {
        Element tupleElement = document.createElement("tuple");
        tupleElement.setAttribute("index", Integer.toString(tupleIndex));
        axisTuplesElement.appendChild(tupleElement);
        // Each member's array position becomes its index attribute and its position in the span
        // key.
        IMember[] members = tuple.getMembersNoCopy();
        for (int i = 0; i < members.length; i++) {
            buildMemberElement(tupleElement, axis, tuple, tupleIndex, members[i], i);
        }
    }

    /**
     * Placeholder for an axis without data: one empty tuple with index 0, matching the single pass
     * buildCellsElementsRecrusivly makes over such an axis.
     */
    protected void buildTupleElement(Element axisTuplesElement) {
        Element tupleElement = document.createElement("tuple");
        tupleElement.setAttribute("index", "0");
        axisTuplesElement.appendChild(tupleElement);
    }

    protected void buildAxisElement(Element axesElement, IMultiDimensionalAxis axis) {
        // The AxisElement's member-name hash is built only after every tuple, or the placeholder,
        // has been appended.
        Element axisElement = document.createElement("axis");
        axesElement.appendChild(axisElement);

        axisElement.setAttribute("name", axis.getAxisName());
        axisElement.setAttribute("index", Integer.toString(axis.getAxisIndex()));

        Element dimensionsElement = document.createElement("dimensions");
        axisElement.appendChild(dimensionsElement);

        IDimension[] axisDimensions = axis.getDimensions();
        // Without data, the dimensions element stays empty and only the placeholder tuple is
        // written.
        if (axis.hasData()) {
            for (int i = 0; i < axisDimensions.length; i++) {
                buildDimensionElement(dimensionsElement, axis, axisDimensions[i], i);
            }
            ITuple[] tuples = axis.getTuples();
            for (int i = 0; i < tuples.length; i++) {
                // Tuples go directly under the axis element, as siblings of the dimensions
                // element.
                buildTupleElement(axisElement, axis, tuples[i], i);
            }
        } else {
            buildTupleElement(axisElement);
        }
        ((AxisElement) axisElement).buildMemberNamesToTupleHash();
    }

    protected void buildAxesElements(Element dataElement) {
        if (axes == null) {
            return;
        }
        for (int i = 0; i < axes.length; i++) {
            buildAxisElement(dataElement, axes[i]);
        }
    }

    // Missing, inaccessible and error values are all rendered as "#Empty"
    private String getCellValue(int[] tuples) {
        // A null value also becomes "#Empty"; anything else uses toString. The array holds one
        // tuple index per axis, in axis-index order.
        String cellValue = null;
        Object value = dataPeer.getRawResultSet().getValue(tuples);
        if (value == null || value instanceof MissingValue || value instanceof NoAccessValue || value instanceof ErrorValue) {
            cellValue = "#Empty";
        } else {
            cellValue = value.toString();
        }
        return cellValue;

    }

    /**
     * Appends one cell with the value at the full coordinate array and records those coordinates
     * on the CellElement.
     */
    private void buildCellElement(Element parent, IMultiDimensionalAxis axis, int[] tuple) {
        Element cellElement = document.createElement("cell");
        parent.appendChild(cellElement);
        String cellValue = getCellValue(tuple);
        Text cellValTextNode = document.createTextNode(cellValue);
        cellElement.appendChild(cellValTextNode);
        ((CellElement) cellElement).setCoordinates(tuple);
    }

    private void buildCellElement(Element parent) {
        // Used when there are no axes: the cell reads the value at the single coordinate {0}.
        int[] nullTuple = new int[1];
        nullTuple[0] = 0;
        Element cellElement = document.createElement("cell");
        parent.appendChild(cellElement);
        String cellValue = getCellValue(nullTuple);
        Text cellValTextNode = document.createTextNode(cellValue);
        cellElement.appendChild(cellValTextNode);
        ((CellElement) cellElement).setCoordinates(nullTuple);
    }

    // Walks the axes from the highest index down to 0, fixing one coordinate per level
    protected void buildCellsElementsRecrusivly(Element parent, IMultiDimensionalAxis axis, int[] tuple) {
        if (axes == null) {
            return;
        }
        // The axis index picks which slot of the shared coordinate array this level writes.
        int axisIndex = axis.getAxisIndex();
        // An axis without data still gets one pass at coordinate 0, matching its placeholder
        // tuple.
        int axisSize = 1;
        if (axis.hasData()) {
            axisSize = axis.getAxisSize();
        }
        String nodeName = axis.getAxisTupilRealName();
        for (int i = 0; i < axisSize; i++) {
            // Only this axis's slot is overwritten. For example, with axis 1 of size 2 and axis 0
            // of size 3, the visit order is [0,0],[1,0],[2,0],[0,1],[1,1],[2,1], which gives 6
            // cells under 2 outer nodes.
            tuple[axisIndex] = i;
            Element tag = document.createElement(nodeName);
            // Only AnotherAxis nodes carry a name attribute.
            if (axis instanceof AnotherAxis)
                tag.setAttribute("name", axis.getAxisName());
            parent.appendChild(tag);
            // At axis 0 every slot has been set, so a cell is written inside this node.
            if (axisIndex == 0) {
                buildCellElement(tag, axis, tuple);
            } else {
                // If the array has no axis at the next lower index, the current coordinates are
                // treated as complete and a cell is written at this level.
                IMultiDimensionalAxis tempAxis = getNextAxis(axisIndex - 1);
                if (tempAxis != null) {
                    buildCellsElementsRecrusivly(tag, tempAxis, tuple);
                } else {
                    buildCellElement(tag, axis, tuple);
                }
            }
        }
    }

    // TODO: why is getName not useng the prefix & sufix ??
    protected void buildSlicerDimension(Element parent, IDimension dimension) {
        Element tag = document.createElement("slicerDimension");
        tag.setAttribute("name", dimension.getUniqueName());
        Text textNode = document.createTextNode(dimension.getName());
        tag.appendChild(textNode);
        parent.appendChild(tag);
    }

    // TODO: why is getName not using the prefix & sufix ??
    protected void buildSlicerMember(Element parent, IMember member) {
        Element tag = document.createElement("slicerMember");
        tag.setAttribute("name", member.getUniqueName());
        parent.appendChild(tag);
        // Empty prefix and suffix are passed here, unlike axis members, which use the peer's
        // removal settings.
        Text textNode = document.createTextNode(member.getDisplayName("", ""));
        tag.appendChild(textNode);
        tag.setAttribute("gen", new Integer(member.getGenerationLevel()).toString());
        tag.setAttribute("leaf", new Boolean(member.getIsLeaf()).toString());
    }

    protected void buildSlicerElements(Element dataElement) {
        if (slicrAxes == null) {
            return;
        }
        // Each slicer becomes a slicer element holding its dimension, followed by its selected
        // member.
        for (int i = 0; i < slicrAxes.length; i++) {
            IDataSlicerAxis slicer = slicrAxes[i];
            Element tag = document.createElement("slicer");
            dataElement.appendChild(tag);
            buildSlicerDimension(tag, slicer.getDimension());
            buildSlicerMember(tag, slicer.getSelectedMember());
        }

    }

    protected void buildDataElement(Element cubeElement) {
        Element dataElement = document.createElement("data");
        cubeElement.appendChild(dataElement);

        Element cellsElement = document.createElement("cells");
        // Children are appended in a fixed order of slicers, axes and then cells; cellsElement is
        // created first but appended last.
        buildSlicerElements(dataElement);
        buildAxesElements(dataElement);
        dataElement.appendChild(cellsElement);
        // cellsElement holds the cell hierarchy and is the root of the cell cache
        if (axes != null && axes.length > 0) {
            // The coordinate array is sized to the axis count and filled in place. Recursion
            // starts at the highest-index axis, so axis 0 ends up innermost.
            int[] initialCoord = new int[axes.length];
            // The cache is built only after the whole cell tree exists.
            buildCellsElementsRecrusivly(cellsElement, getNextAxis(axes.length - 1), initialCoord);
            ((CellsElement) cellsElement).buildCache();
        } else {
            // With null or empty axes, a single cell for coordinate {0} is written.
            buildCellElement(cellsElement);
        }
    }

    protected void buildAxes() throws Exception {
        axes = AbstractMultiDimensionalAxis.createAllAxes(dataPeer);
    }

    protected void buildSlicers() {
        slicrAxes = DataSlicerAxis.createSlicers(dataPeer);
    }

    /**
     * Adds the blox ID, the blox name and the application's primary name, reached through the
     * peer's director, in that order.
     */
    protected void buildBloxInfoElement(Element root) {
        Element bloxInfoEl = document.createElement("bloxInfo");
        root.appendChild(bloxInfoEl);
        Element bloxId = document.createElement("bloxID");
        bloxId.appendChild(document.createTextNode(dataPeer.getBloxId()));
        Element bloxName = document.createElement("bloxName");
        bloxName.appendChild(document.createTextNode(dataPeer.getName()));
        Element appName = document.createElement("appName");
        appName.appendChild(document.createTextNode(dataPeer.getDirector().getApplication().getPrimaryName()));
        bloxInfoEl.appendChild(bloxId);
        bloxInfoEl.appendChild(bloxName);
        bloxInfoEl.appendChild(appName);
    }

    /**
     * The cube is the document root; blox info is appended before the data element.
     */
    protected void buildCubeElement() {
        Element cube = document.createElement("cube");
        document.appendChild(cube);
        buildBloxInfoElement(cube);
        buildDataElement(cube);
    }
}
