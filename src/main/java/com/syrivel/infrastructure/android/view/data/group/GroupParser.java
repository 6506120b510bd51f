package com.syrivel.infrastructure.android.view.data.group;

import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the sort groups of a data list from its "groups" node:
 * {@code <groups><group label="Name" type="alpha"><field name="name" order="asc"/></group></groups>}.
 * A field sorts ascending unless its order is "desc".
 */
public final class GroupParser {

    private GroupParser() {
    }

    public static List<SortGroup> parse(XMLNode groupsNode) {
        List<SortGroup> groups = new ArrayList<SortGroup>();
        for (XMLNode groupNode : groupsNode.getChildNodesByTag("group")) {
            List<XMLNode> fieldNodes = groupNode.getChildNodesByTag("field");
            SortGroup.FieldSort[] fields = new SortGroup.FieldSort[fieldNodes.size()];
            for (int i = 0; i < fields.length; i++) {
                XMLNode fieldNode = fieldNodes.get(i);
                fields[i] = new SortGroup.FieldSort(fieldNode.getAttribute("name"),
                        !"desc".equalsIgnoreCase(fieldNode.getAttribute("order")));
            }
            groups.add(new SortGroup(groupNode.getAttribute("label"),
                    SortGroup.SortType.from(groupNode.getAttribute("type")), fields));
        }
        return groups;
    }
}
