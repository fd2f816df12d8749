/*
 * Turns XML strings into lists of entity objects: VHF team and relay-station rows from a diffgram
 * document, and fish-boat groups and boats from a clia document. Each parser gets a fresh reader
 * from createReader, encodes the string to bytes, walks a fixed element path, and maps each row
 * element's trimmed child texts through a setter chain into one object. A malformed document
 * yields an empty list. The VHF parsers catch only DocumentException, so a missing path element or
 * a bad integer escapes as a runtime exception, while the boat parsers catch everything, log it
 * and return an empty list.
 */
package com.valnonix.serv.utils;

import com.valnonix.serv.entity.FishBoatGroupInfo;
import com.valnonix.serv.entity.FishBoatInfo;
import com.valnonix.serv.vhf.processor.AbstractVHFUdpMsgProcessor;
import com.valnonix.serv.vhf.vo.VHFRelayStationVO;
import com.valnonix.serv.vhf.vo.VHFTeamInfo;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.xml.sax.SAXException;

public class XmlUtils {

  private static final Logger log = LoggerFactory.getLogger(XmlUtils.class);

  private static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("UTILS"));

  /**
   * Builds a new reader on each call, so parsers share no reader state. If a feature is rejected,
   * setFeature throws SAXException and the features after it in the block stay unset; the warning
   * is logged and the reader is still returned.
   */
  private static SAXReader createReader() {
    SAXReader reader = new SAXReader();
    try {
      // keep external entities and DTDs from being resolved
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (SAXException e) {
      log.warn(MARKER, "failed to disable external entities", e);
    }
    return reader;
  }

  public static List<VHFTeamInfo> parseVHFTeams(String xml) {
    SAXReader reader = createReader();
    try {
      // The string is re-encoded with CHARSET, but the parser decodes those bytes by the
      // document's own encoding declaration, or as UTF-8 when there is none, so the two must agree
      // for non-ASCII text.
      Document document = reader.read(new ByteArrayInputStream(xml.getBytes(AbstractVHFUdpMsgProcessor.CHARSET)));
      Element rootEle = document.getRootElement();
      Element diffgr = rootEle.element("diffgram");
      // The path is root > diffgram > DocumentElement > t1; dom4j's element() returns null for an
      // absent child, so a missing diffgram or DocumentElement throws NullPointerException, which
      // this method does not catch.
      List<Element> elements =
          diffgr.element("DocumentElement").elements("t1");
      // Four fields go through Integer.parseInt: text " 3 " is trimmed to "3" and gives 3, while a
      // missing child (null) or empty text throws NumberFormatException out of the method.
      return elements.stream().map(e1 ->
                                       new VHFTeamInfo()
                                           .setXh(Integer.parseInt(e1.elementTextTrim("xh")))
                                           .setTeamId(Integer.parseInt(e1.elementTextTrim("teamID")))
                                           .setTeamName(e1.elementTextTrim("teamName"))
                                           .setIsMajorTeam(Integer.parseInt(e1.elementTextTrim("isMajorTeam")))
                                           .setCurrentRepeaterSlot(Integer.parseInt(e1.elementTextTrim("currentRepeaterSlot"))))
          .collect(Collectors.toList());
    } catch (DocumentException e) {
      e.printStackTrace();
    }
    // Reached after a DocumentException, so malformed XML gives an empty list rather than null.
    return Collections.emptyList();
  }

  public static List<VHFRelayStationVO> parseVHFRelayStations(String xml) {
    log.debug(MARKER, "parse xml to obj: {}", xml);
    SAXReader reader = createReader();
    try {
      Document document = reader.read(new ByteArrayInputStream(xml.getBytes(AbstractVHFUdpMsgProcessor.CHARSET)));
      Element rootEle = document.getRootElement();
      Element diffgr = rootEle.element("diffgram");
      List<Element> elements =
          diffgr.element("DocumentElement").elements("t1");
      // Every field is copied as a trimmed string without parsing, so an absent child element
      // leaves that field null instead of failing; the element names must match the document's
      // exactly.
      return elements.stream().map(t ->
                                       new VHFRelayStationVO()
                                           .setName(t.elementTextTrim("中继台名称"))
                                           .setRelayStationId(t.elementTextTrim("中继台ID"))
                                           .setServMode(t.elementTextTrim("服务"))
                                           .setWorkingMode(t.elementTextTrim("工作模式"))
                                           .setRunningStatus(t.elementTextTrim("状态"))
                                           .setRecvAlarms(t.elementTextTrim("接收警报"))
                                           .setSendAlarms(t.elementTextTrim("发射警报"))
                                           .setTempAlarms(t.elementTextTrim("温度警报"))
                                           .setPowerAlarms(t.elementTextTrim("电源警报"))
                                           .setFanAlarms(t.elementTextTrim("风扇警报"))
                                           .setWorkTimeSlot(t.elementTextTrim("工作时隙"))
                                           .setRelayStationIP(t.elementTextTrim("IP"))
                                           .setRelayStationPort(t.elementTextTrim("端口号")))
          .collect(Collectors.toList());
    } catch (DocumentException e) {
      e.printStackTrace();
    }
    return Collections.emptyList();
  }

  public static List<FishBoatGroupInfo> parseXML2FishBoatGroupInfos(String xml, Charset charset) {
    log.debug(MARKER, "convert xml to object: {}", xml);
    SAXReader reader = createReader();
    try {
      Document document = reader.read(new ByteArrayInputStream(xml.getBytes(charset)));
      Element rootEle = document.getRootElement();
      // The path is root > clia > groupinfos > groupinfo, and a missing step throws
      // NullPointerException, which the catch below turns into a logged error and an empty list;
      // unlike in the VHF parsers, charset comes from the caller.
      List<Element> elements =
          rootEle.element("clia").element("groupinfos").elements("groupinfo");
      return elements
          .stream()
          .filter(e -> e.hasContent() & e.elements().size() > 0)
          .map(e ->
                   new FishBoatGroupInfo()
                       .setGroup_id(e.elementTextTrim("group_id"))
                       .setGroup_name(e.elementTextTrim("group_name"))
                       .setParent_group_id(e.elementTextTrim("parent_group_id")))
          .collect(Collectors.toList());
    } catch (Exception e) {
      // Catching Exception here also covers a NullPointerException from a missing path step and
      // any failure in a setter, so callers see only an empty list.
      log.error(e.getMessage(), e);
    }
    return Collections.emptyList();
  }

  public static List<FishBoatInfo> parseXML2BoatInfos(String xml, Charset charset) {
    log.debug(MARKER, "parseXML2BoatInfos>> xml: {}", xml);
    SAXReader reader = createReader();
    try {
      Document document = reader.read(new ByteArrayInputStream(xml.getBytes(charset)));
      Element rootEle = document.getRootElement();
      List<Element> elements =
          rootEle.element("clia").element("shipinfos").elements("shipinfo");
         // Uses the same path shape and filter as the group parser, under shipinfos/shipinfo;
         // every field is copied as a trimmed string and is null where its child is absent.
         return elements.stream().filter(e -> e.hasContent() & e.elements().size() > 0).map(e ->
                            new FishBoatInfo()
                                .setGroup_id(e.elementTextTrim("group_id"))
                                .setShip_name(e.elementTextTrim("ship_name"))
                                .setAis_mmsi(e.elementTextTrim("ais_mmsi"))
                                .setCdma_phone(e.elementTextTrim("cdma_phone"))
                                .setBd_id(e.elementTextTrim("bd_id"))
                                .setShip_type(e.elementTextTrim("ship_type"))
                                .setShip_no(e.elementTextTrim("ship_no"))
                                .setDist_ship_district(e.elementTextTrim("dist_ship_district"))
                                .setShip_port(e.elementTextTrim("ship_port"))
                                .setShip_length(e.elementTextTrim("ship_length"))
                                .setShip_width(e.elementTextTrim("ship_width"))
                                .setShip_deep(e.elementTextTrim("ship_deep"))
                                .setShip_tot_ton(e.elementTextTrim("ship_tot_ton"))
                                .setShip_net_ton(e.elementTextTrim("ship_net_ton"))
                                .setShip_tot_power(e.elementTextTrim("ship_tot_power"))
                                .setDict_ship_material(e.elementTextTrim("dict_ship_material"))
                                .setShip_build_comp_date(e.elementTextTrim("ship_build_comp_date"))
                                .setOwner_name(e.elementTextTrim("owner_name"))
                                .setOwner_addr(e.elementTextTrim("owner_addr"))
                                .setOwner_tel(e.elementTextTrim("owner_tel"))
                                .setFishing_permit_period_date(e.elementTextTrim("fishing_permit_period_date"))
                                .setFishing_permit_number(e.elementTextTrim("fishing_permit_number"))
                                .setVessel_cert_period_date(e.elementTextTrim("vessel_cert_period_date"))
                                .setVessel_cert_number(e.elementTextTrim("vessel_cert_number"))
                                .setRegister_period_date(e.elementTextTrim("register_period_date"))
                                .setRegister_number(e.elementTextTrim("register_number"))).collect(Collectors.toList());
    } catch (Exception e) {
      log.error(e.getMessage(), e);
    }

    return Collections.emptyList();
  }
}
