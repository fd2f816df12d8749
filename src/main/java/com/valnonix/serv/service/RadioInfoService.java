/*
 * Keeps radio records behind the Spring cache "radio_info_cache". Single-radio lookups are cached,
 * and every write evicts all entries. Insert, update and delete messages arrive as
 * OperationObjectMgtVO: insert and update make one mapper call per object, and delete makes one
 * bulk call. addClient registers users as client radios, giving each user a free device id in the
 * client range. It then grants every existing user administrator authority on each new radio and
 * pushes the radio list out through the UDP service.
 */
package com.valnonix.serv.service;

import com.valnonix.serv.entity.RadioInfo;
import com.valnonix.serv.entity.UserAuthority;
import com.valnonix.serv.entity.UserInfo;
import com.valnonix.serv.mapper.RadioInfoMapper;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.UDPServerService;
import com.valnonix.serv.udpserver.udpservice.vos.OperationObjectMgtVO;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheConfig;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
@CacheConfig(cacheNames = "radio_info_cache")
public class RadioInfoService {
    private static final Logger log = LoggerFactory.getLogger(RadioInfoService.class);
    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SERVICE"));

    @Autowired
    RadioInfoMapper radioInfoMapper;

    @Autowired
    UserInfoService userInfoService;

    @Autowired
    UserAuthorityService userAuthorityService;

    @Autowired
    UDPServerService udpServerService;

    /**
     * Inclusive bounds of the device ids addClient may hand out, giving 99 slots.
     */
    public static final int CLIENT_ID_RANGE_MIN = 1;
    public static final int CLIENT_ID_RANGE_MAX = 99;

    /**
     * A missing radio yields ObjectType.Unknown. Any result whose typeCode is 0 is not cached, so
     * it is looked up again on the next call.
     */
    @Cacheable(value = "radio_info_cache", key = "'radio_type_' + #radioId", unless = "#result.typeCode() == 0")
    public UDPServerEnums.ObjectType getRadioType(int radioId) {
        RadioInfo radioInfo = getById(radioId);
        // The stored short type is narrowed to a byte before ObjectType.of maps it.
        return radioInfo == null ? UDPServerEnums.ObjectType.Unknown : UDPServerEnums.ObjectType.of(radioInfo.getRadioType().byteValue());
    }

    @CacheEvict(value = "radio_info_cache", allEntries = true)
    public void insert(OperationObjectMgtVO msgInstance) {
        log.debug(MARKER, "insert: {}", msgInstance);

        // Each object becomes a row keyed by its object id cast to int. The byte type is widened
        // to short and the byte channel tags to int.
        for (OperationObjectMgtVO.ObjectInfoVO o : msgInstance.getObjectInfoVOS()) {
            radioInfoMapper.insert(
                    new RadioInfo().setRadioId((int) o.getObjectId()).setRadioName(o.getObjectName())
                            .setRadioDesc(o.getObjectDesc()).setRadioCity(o.getObjectCity())
                            .setRadioType(Byte.valueOf(o.getObjectType()).shortValue())
                            .setRadioChannel(Byte.valueOf(o.getChannelTags()).intValue())
            );
        }
    }

    @CacheEvict(value = "radio_info_cache", allEntries = true)
    public void update(OperationObjectMgtVO msgInstance) {
        log.debug(MARKER, "update by: {}", msgInstance);

        for (OperationObjectMgtVO.ObjectInfoVO o : msgInstance.getObjectInfoVOS()) {
            radioInfoMapper.updateByPrimaryKey(
                    new RadioInfo().setRadioId((int) o.getObjectId()).setRadioName(o.getObjectName())
                            .setRadioDesc(o.getObjectDesc()).setRadioCity(o.getObjectCity())
                            .setRadioType(Byte.valueOf(o.getObjectType()).shortValue())
                            .setRadioChannel(Byte.valueOf(o.getChannelTags()).intValue())
            );
        }
    }

    @CacheEvict(value = "radio_info_cache", allEntries = true)
    public void delete(OperationObjectMgtVO msgInstance) {
        log.debug(MARKER, "delete by: {}", msgInstance);

        // Collects every object id into one list so the mapper deletes them all in a single call.
        List<Short> radioIds = msgInstance.getObjectInfoVOS().stream().map(OperationObjectMgtVO.ObjectInfoVO::getObjectId).collect(Collectors.toList());
        radioInfoMapper.deleteAll(radioIds);
    }

    @CacheEvict(value = "radio_info_cache", allEntries = true)
    public void saveOrUpdate(List<RadioInfo> radioInfos) {
        // Makes one select per record to choose between insert and update, so N records cost 2N
        // queries.
        for (RadioInfo radioInfo : radioInfos) {
            RadioInfo queryRadio = radioInfoMapper.selectByPrimaryKey(radioInfo.getRadioId());
            if (queryRadio == null)
                radioInfoMapper.insert(radioInfo);
            else {
                radioInfoMapper.updateByPrimaryKey(radioInfo);
            }
        }
    }

    @Cacheable(value = "radio_info_cache", key = "'radio_info_' + #radioId", unless = "#result==null")
    public RadioInfo getById(int radioId) {
        return radioInfoMapper.selectByPrimaryKey(radioId);
    }

    public List<RadioInfo> queryAll() {
        // The SQL order fragment is passed as a string, so rows come back by ascending radio_id.
        return radioInfoMapper.selectAllByOrder("radio_id ASC");
    }

    @CacheEvict(value = "radio_info_cache", allEntries = true)
    public void addClient(List<UserInfo> userInfos) {
        List<RadioInfo> radioInfos = new ArrayList<>(userInfos.size());
        List<Short> ids = new ArrayList<>(radioInfoMapper.selectAllClientIds());
        for (UserInfo userInfo : userInfos) {
            // pick the first free device id in the client range
            for (int i = CLIENT_ID_RANGE_MIN; i <= CLIENT_ID_RANGE_MAX; i++) {
                // The cast to short is needed because the list holds Short, and contains with a
                // boxed Integer would never match. For example, with 1, 2 and 4 taken, the first
                // user gets 3 and the next gets 5. If all 99 slots are taken, that user gets no
                // row and is skipped without notice.
                if (!ids.contains((short) i)) {
                    // The radio id is the user's id, while the chosen slot becomes the device id.
                    radioInfos.add(new RadioInfo().setRadioId(userInfo.getId().intValue())
                            .setRadioName(userInfo.getUsername()).setRadioDesc(userInfo.getDescription()).setRadioCity("")
                            .setRadioType(Byte.valueOf(UDPServerEnums.ObjectType.Client.typeCode()).shortValue())
                            .setRadioStatus(0).setRadioChannel(0)
                            .setDeviceId(Integer.valueOf(i))
                    );
                    ids.add((short) i);
                    break;
                }
            }
        }
        radioInfoMapper.insertAll(radioInfos);
        List<Short> usrIds = userInfoService.selectAllIds();
        // Builds the product of new radios and all user ids, each pair with the Administrator
        // flag. For example, 2 radios and 3 users give 6 rows. The reduce flattens the lists into
        // its first ArrayList.
        userAuthorityService.saveOrUpdate(radioInfos.stream().map(r -> usrIds.stream().map(id -> new UserAuthority().setUserId(id).setRadioId(r.getRadioId()).setRadioType(Short.valueOf(r.getRadioType()).byteValue()).setAuthority(UDPServerEnums.AuthorityFlag.Administrator.flag())).collect(Collectors.toList()))
        .reduce(new ArrayList<>(), (u1, u2) -> {u1.addAll(u2); return u1;}));
        // Broadcasts only after the radio and authority rows are written, so clients receive the
        // updated list.
        udpServerService.sendRadiolist2client();
    }

    @CacheEvict(value = "radio_info_cache", allEntries = true)
    public void clearRadioData(byte... radioTypes) {
        // A null or empty type list deletes nothing. The cache is still cleared, because the
        // method returns normally.
        if (radioTypes == null || radioTypes.length == 0)
            return;
        radioInfoMapper.deleteRadioByType(radioTypes);
    }
}
