/*
 * Carries one game role's profile as plain fields with a getter and setter for each, and
 * customises Java serialization for the JSONObject field. writeObject stores every other field
 * through the default mechanism, then appends the extra parameters as JSON text. readObject reads
 * them back in that same order and rebuilds the JSONObject, accepting streams whose data ends
 * before that text. toString renders the role as JSON through Gson.
 */
package com.velvonex.base.bean;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Role implements Serializable
{
    private int     balance;//玩家余额
    private long    combatPower;//角色战力
    private String  partyName;//角色所属帮派/公会/联盟
    private int     rebirthLevel;//角色转生等级
    private long    roleCreateTime;//角色创建时间
    private JSONObject roleExtraParams;//角色其他额外参数
    private String  roleId;//角色ID
    private int     roleLevel;//角色等级
    private String  roleName;//角色名
    private long    roleUpdateTime;//角色更新时间
    private String  serverId;//区服ID
    private String  serverName;//区服名
    private int     serverStartTime;//区服开服时间
    /**
     * Starts as "0" only for new instances; deserialization takes the stored value instead.
     */
    private String  specificServerId="0";//跨服区服ID
    private int     vipLevel;//角色vip等级

    public int getBalance()
    {
        return balance;
    }

    public long getCombatPower()
    {
        return combatPower;
    }

    public String getPartyName()
    {
        return partyName;
    }

    public int getRebirthLevel()
    {
        return rebirthLevel;
    }

    public long getRoleCreateTime()
    {
        return roleCreateTime;
    }

    public JSONObject getRoleExtraParams()
    {
        return roleExtraParams;
    }

    public String getRoleId()
    {
        return roleId;
    }

    public int getRoleLevel()
    {
        return roleLevel;
    }

    public String getRoleName()
    {
        return roleName;
    }

    public long getRoleUpdateTime()
    {
        return roleUpdateTime;
    }

    public String getServerId()
    {
        return serverId;
    }

    public String getServerName()
    {
        return serverName;
    }

    public int getServerStartTime()
    {
        return serverStartTime;
    }

    public String getSpecificServerId()
    {
        return specificServerId;
    }

    public int getVipLevel()
    {
        return vipLevel;
    }

    public void setBalance(int balance)
    {
        this.balance = balance;
    }

    public void setCombatPower(long combatPower)
    {
        this.combatPower = combatPower;
    }

    public void setPartyName(String partyName)
    {
        this.partyName = partyName;
    }

    public void setRebirthLevel(int rebirthLevel)
    {
        this.rebirthLevel = rebirthLevel;
    }

    public void setRoleCreateTime(long roleCreateTime)
    {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleExtraParams(JSONObject roleExtraParams)
    {
        this.roleExtraParams = roleExtraParams;
    }

    public void setRoleId(String roleId)
    {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel)
    {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    public void setRoleUpdateTime(long roleUpdateTime)
    {
        this.roleUpdateTime = roleUpdateTime;
    }

    public void setServerId(String serverId)
    {
        this.serverId = serverId;
    }

    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }

    public void setServerStartTime(int serverStartTime)
    {
        this.serverStartTime = serverStartTime;
    }

    public void setSpecificServerId(String specificServerId)
    {
        this.specificServerId = specificServerId;
    }

    public void setVipLevel(int vipLevel)
    {
        this.vipLevel = vipLevel;
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // The field is cleared while defaultWriteObject runs, so the default record holds null in
        // its place. The finally block restores the original even if that write throws, so the
        // live object keeps its parameters.
        JSONObject extraParams = roleExtraParams;
        roleExtraParams = null;
        try
        {
            out.defaultWriteObject();
        }
        finally
        {
            roleExtraParams = extraParams;
        }
        // Written after the default fields, so readObject must read it after defaultReadObject.
        // For example, {"vip":3} travels as that string, and a null field travels as a null
        // reference.
        out.writeObject(extraParams == null ? null : extraParams.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // This leaves roleExtraParams null, because null is what writeObject stored for it.
        in.defaultReadObject();
        try
        {
            // A null here keeps the field null. A value that is not a String raises
            // ClassCastException, which nothing here catches.
            Object extraParams = in.readObject();
            if (extraParams != null)
            {
                roleExtraParams = new JSONObject((String) extraParams);
            }
        }
        catch (OptionalDataException e)
        {
            //旧数据中没有额外参数
            if (!e.eof)
            {
                // Only the end-of-data case is swallowed; primitive data found where the string
                // should be is rethrown.
                throw e;
            }
        }
        catch (JSONException e)
        {
            // Malformed JSON text surfaces as a serialization failure that carries the parser's
            // message but not its cause.
            throw new InvalidObjectException(e.getMessage());
        }
    }

    @Override
    public String toString()
    {
        // Gson reads fields rather than getters, so JSON keys are field names, and under its
        // default settings null fields such as an unset partyName are left out.
        return new Gson().toJson(this);
    }
}
