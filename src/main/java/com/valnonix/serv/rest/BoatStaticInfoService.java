/*
 * Pulls the boat list and the boat-group list from two configured HTTP endpoints and upserts the
 * parsed XML into the database through the two boat services. Each run passes the configured
 * username and an MD5 digest of the configured password as query parameters. A scheduled job runs
 * the sync on the configured cron, and after startup a background thread runs it once if no boat
 * groups are stored yet. Boats are synced before groups within a run. Any exception ends the run
 * and is logged, so a failure in the boat sync also skips the group sync.
 */
package com.valnonix.serv.rest;

import com.valnonix.serv.entity.FishBoatGroupInfo;
import com.valnonix.serv.entity.FishBoatInfo;
import com.valnonix.serv.service.FishBoatGroupInfoService;
import com.valnonix.serv.service.FishBoatInfoService;
import com.valnonix.serv.utils.MD5Utils;
import com.valnonix.serv.utils.XmlUtils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class BoatStaticInfoService {
    private static final Logger log = LoggerFactory.getLogger(BoatStaticInfoService.class);

    /**
     * Charset name used to decode both XML responses via Charset.forName; an unknown name throws
     * at parse time, and syncBoatInfo catches and logs that.
     */
    @Value("${fish-boat-info.encoding}")
    String encoding;

    @Value("${fish-boat-info.username}")
    String username;

    @Value("${fish-boat-info.password}")
    String password;

    @Value("${fish-boat-info.url-config.get-ship-info}")
    String getShipInfoUrl;

    @Value("${fish-boat-info.url-config.get-ship-group-info}")
    String getShipGroupInfoUrl;

    @Autowired
    RestTemplate restTemplate;

    @Autowired
    FishBoatInfoService fishBoatInfoService;

    @Autowired
    FishBoatGroupInfoService fishBoatGroupInfoService;

    @Scheduled(cron = "${fish-boat-info.sync-interval}")
    protected void syncBoatInfo() {
        // The digest is recomputed each run, so a changed password property is picked up without
        // other changes; the same params map then serves both requests.
        String auth = MD5Utils.stringToMD5(password);
        final Map<String, String> params = new HashMap<String, String>(){{
            put("user", username);
            put("pwd", auth);
        }};
        try {
            syncFishBoatInfo(params);
            syncFishBoatGroupInfo(params);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Runs on its own thread so bean startup does not wait on the remote calls. It syncs only when
     * the group count is zero, so a fresh database is filled without waiting for the first cron
     * tick.
     */
    @PostConstruct
    protected void after() {
        new Thread() {
            @Override
            public void run() {
                int count = fishBoatGroupInfoService.count();
                if (count == 0)
                    syncBoatInfo();
            }
        }.start();

    }

    private void syncFishBoatGroupInfo(final Map<String, String> params) {
        // Builds base?key=value&key=value, for example base?user=u&pwd=digest; values are inserted
        // as they are, and HashMap decides the order of the pairs.
        String url = String.join("?", getShipGroupInfoUrl,
                params.entrySet().stream().map(e -> String.join("=", e.getKey(), e.getValue()))
                .collect(Collectors.joining("&")));
        ResponseEntity<String> responseEntity = restTemplate.getForEntity(url, String.class);
        // A response with any status other than 200 is ignored without logging, and nothing is
        // saved.
        if (responseEntity.getStatusCode().equals(HttpStatus.OK)) {
            String xml = responseEntity.getBody();
            // The remote side reports errors inside a 200 body as a cmd_id of ERR; the whole body
            // is logged and nothing is saved.
            if (isRespError(xml)) {
                log.error("syncFishBoatGroupInfo failed, error: {}", xml);
                return;
            }
            List<FishBoatGroupInfo> fishBoatGroupInfos = XmlUtils.parseXML2FishBoatGroupInfos(xml, Charset.forName(encoding));
            if (fishBoatGroupInfos.isEmpty()) {
                return;
            }
            fishBoatGroupInfoService.saveOrUpdate(fishBoatGroupInfos);
        }
    }

    private void syncFishBoatInfo(final Map<String, String> params) {
        String url = String.join("?", getShipInfoUrl,
                params.entrySet().stream().map(e -> String.join("=", e.getKey(), e.getValue()))
                .collect(Collectors.joining("&")));
        ResponseEntity<String> responseEntity = restTemplate.getForEntity(url, String.class);
        if (responseEntity.getStatusCode().equals(HttpStatus.OK)) {
            String xml = responseEntity.getBody();
            if (isRespError(xml)) {
                log.error("syncFishBoatInfo failed, error: {}", xml);
                return;
            }
            List<FishBoatInfo> fishBoatInfos = XmlUtils.parseXML2BoatInfos(xml, Charset.forName(encoding));
            // Records with a null or empty ship number are dropped before saving, so a response
            // holding only such records saves nothing.
            fishBoatInfos = fishBoatInfos.stream().filter(f -> f.getShip_no() != null && !f.getShip_no().isEmpty()).collect(Collectors.toList());
            if (fishBoatInfos.isEmpty()) {
                return;
            }
            fishBoatInfoService.saveOrUpdate(fishBoatInfos);
        }
    }

    private boolean isRespError(String xml) {
        return xml.contains("<cmd_id>ERR</cmd_id>");
    }
}
