/*
 * Stand-in for the pinyin decoder service of another program (a native decoder reached through
 * Binder), which can't be had. It decodes for real from the small table below: pinyin syllables
 * with common characters, the most frequent first, common words, and words that often follow a
 * word, for predictions. Bind it with an explicit Intent; the IBinder it returns is the
 * IPinyinDecoderService.
 */
package com.android.inputmethod.pinyin;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PinyinDecoderService extends Service {
	/** Each syllable followed by its characters, the most frequent first. */
	static final String SYLLABLES = """
			a啊阿吖 ai爱哎挨矮碍艾唉埃癌蔼 an安按暗案岸俺鞍氨 ang昂肮盎 ao奥傲熬澳凹袄懊 e额饿恶俄鹅娥厄扼蛾 ei诶 en恩摁 er而二儿耳尔饵贰 o哦噢喔 ou欧偶藕殴呕鸥
			ba把吧八爸巴拔罢霸坝芭扒叭 bai白百拜败摆柏佰 ban办半般班板版搬伴扮斑颁瓣 bang帮棒绑榜膀傍磅邦 bao报保包宝饱抱暴薄爆胞豹堡 bei被北备背杯悲贝倍辈碑卑 ben本奔笨苯 beng崩蹦泵绷甭 bi比必笔毕闭币鼻壁避彼逼碧臂弊毙 bian边变便遍编辨扁辩鞭贬 biao表标彪膘镖 bie别憋瘪 bin宾滨彬斌鬓濒 bing并病兵冰饼丙柄秉 bo波博播伯拨玻薄泊剥勃驳脖 bu不部步布补捕簿哺怖
			pa怕爬帕趴琶 pai派排拍牌徘 pan盘判盼攀叛畔潘 pang旁胖庞乓 pao跑炮泡抛袍刨 pei配陪培赔佩沛 pen喷盆 peng朋碰彭捧鹏棚蓬膨 pi皮批匹啤脾疲屁披譬僻劈 pian片篇偏骗 piao票漂飘瓢 pie撇瞥 pin品贫拼频聘 ping平评瓶凭苹屏萍 po破坡婆迫泼颇魄 pou剖 pu普铺扑朴谱葡浦仆
			ma吗妈马嘛麻骂码玛蚂 mai买卖麦迈埋脉 man满慢漫曼蛮瞒馒 mang忙盲茫芒 mao毛冒帽猫贸矛茂貌 me么 mei没每美妹梅煤媒眉霉 men们门闷 meng梦猛蒙盟孟萌 mi米密秘迷蜜谜觅眯 mian面免棉眠绵勉 miao秒妙苗庙描瞄 mie灭蔑 min民敏闽 ming明名命鸣铭 miu谬 mo末模摸磨默魔莫漠墨膜 mou某谋 mu目母木幕牧墓慕暮穆
			fa发法罚乏伐阀 fan反饭犯翻范凡烦繁番返泛 fang方放房访防仿芳妨 fei非飞费肥废肺匪沸 fen分份粉纷奋愤坟芬 feng风丰封峰疯锋逢奉缝 fo佛 fou否 fu服复父夫负府富副福附妇扶幅符腐浮付肤
			da大打达答搭 dai带代待袋戴呆贷逮 dan但单担蛋淡弹胆丹旦诞 dang当党挡档荡 dao到道倒刀导岛盗稻蹈 de的得德地 dei得 deng等灯登邓瞪凳 di地第低底敌帝弟递滴抵 dian点电店典颠垫殿淀 diao掉调钓吊雕 die爹跌叠碟蝶 ding定顶丁订盯钉 diu丢 dong动东懂冬洞冻栋 dou都斗豆抖逗兜 du度读都独毒堵肚渡杜 duan段断短端锻 dui对队堆兑 dun顿吨盾蹲敦 duo多夺朵躲堕
			ta他她它塔踏 tai太台态抬泰胎 tan谈弹探叹坦摊贪滩 tang堂糖汤躺唐趟烫 tao套讨逃桃陶涛掏 te特 teng疼腾藤 ti题提体替踢梯 tian天田甜添填 tiao条跳调挑 tie铁贴帖 ting听停庭挺厅 tong同通统痛童桶铜 tou头投偷透 tu图土突途吐徒涂 tuan团 tui推退腿 tun吞屯 tuo脱托拖妥
			na那拿哪纳娜 nai奶耐乃 nan南难男 nang囊 nao脑闹恼 ne呢 nei内 nen嫩 neng能 ni你呢尼泥逆拟腻 nian年念粘 niang娘酿 niao鸟尿 nie捏聂 nin您 ning宁凝拧 niu牛扭纽 nong农弄浓 nu怒努奴 nv女 nuan暖 nue虐 nuo诺挪
			la拉啦辣蜡喇 lai来赖莱 lan蓝兰烂拦栏懒篮览 lang浪朗狼郎廊 lao老劳牢捞姥 le了乐勒 lei类累泪雷垒 leng冷愣 li里理力利立李离历例礼丽厉粒黎梨璃励栗隶吏哩莉俐厘犁 lia俩 lian连联脸练炼恋怜廉 liang两量亮良凉粮梁辆 liao了料聊疗辽 lie列烈裂猎劣 lin林临邻淋琳 ling领另令灵零龄铃岭 liu六流留刘柳溜 long龙隆笼聋拢 lou楼漏搂 lu路陆录鲁露炉鹿卢 lv绿旅率律虑驴铝 luan乱卵 lue略掠 lun论轮伦 luo落罗洛络逻萝
			ga嘎尬 gai该改盖概钙 gan感干敢赶甘肝杆 gang刚钢港岗纲缸 gao高告搞稿糕 ge个各歌哥格隔革割 gei给 gen跟根 geng更耕庚 gong工公功共供宫攻贡 gou够狗构购沟钩 gu古故顾股骨鼓谷固孤姑 gua挂瓜刮寡 guai怪乖拐 guan关管观官馆惯冠罐 guang光广逛 gui贵归规鬼跪柜轨 gun滚棍 guo国过果锅郭
			ka卡咖 kai开凯慨 kan看刊砍堪 kang抗康扛 kao考靠烤 ke可克科客课刻颗渴 ken肯啃恳 keng坑 kong空控孔恐 kou口扣寇 ku苦哭库裤酷 kua夸跨垮 kuai快块筷 kuan宽款 kuang况矿狂框筐 kui亏愧溃葵 kun困昆捆 kuo扩括阔
			ha哈 hai还海孩害嗨 han含汗喊寒韩汉旱 hang行航杭 hao好号毫豪耗浩 he和合何河喝盒核贺 hei黑嘿 hen很恨狠痕 heng横恒哼衡 hong红洪宏轰哄虹 hou后候厚猴吼 hu户乎呼湖护忽胡虎糊互 hua话化花华画划滑 huai坏怀淮 huan换欢环缓患幻还 huang黄皇荒慌谎晃 hui会回灰挥辉悔汇绘 hun婚混魂昏 huo或活火获货伙祸
			ji几机己及级记济即极基集急计技积击纪际继绩鸡寄既季吉挤迹辑 jia家加价假架甲佳夹驾嫁 jian见间件建简坚检减剑渐键健 jiang将讲江强奖降酱姜 jiao教叫较交角脚觉焦胶骄 jie接结解界节街姐借介阶 jin进今金近尽仅紧禁劲津 jing经京精静境竟警景惊井 jiong窘炯 jiu就九酒久旧救究纠 ju据局举具句居剧巨聚拒 juan卷捐绢眷 jue觉决绝角掘 jun军均君菌俊
			qi其起气期七器企奇齐汽妻骑旗启弃欺 qia恰洽 qian前钱千签浅欠迁铅潜 qiang强墙枪抢腔 qiao桥巧瞧敲乔悄 qie且切窃 qin亲琴勤秦侵 qing请情清轻青庆晴 qiong穷琼 qiu求球秋丘 qu去取区曲趣屈渠 quan全权劝圈泉拳 que却确缺雀 qun群裙
			xi西系息习喜洗细席戏希吸析惜夕稀悉溪锡熙袭媳膝嬉 xia下夏吓峡虾瞎 xian先现线县显险鲜限献闲 xiang想向象相香乡箱响项 xiao小笑校效消晓肖销 xie些写谢鞋协斜血 xin新心信辛欣薪 xing行性姓星型形兴醒 xiong兄熊胸雄凶 xiu修休秀袖绣 xu需许续须徐序虚叙 xuan选宣悬旋玄 xue学雪血穴 xun寻训迅讯询循
			zha扎炸渣眨诈 zhai摘宅债窄 zhan站战展占沾斩 zhang长张章掌账丈涨 zhao找照招赵召 zhe这着者折哲 zhen真阵针镇震珍 zheng正政证整争征挣 zhi只之制知至指直治值支职止纸质织志执植智置致秩址旨脂枝 zhong中种重众终钟忠 zhou周州洲粥皱 zhu主住注助著逐竹猪 zhua抓爪 zhuai拽 zhuan专转赚砖 zhuang装状撞庄壮 zhui追坠 zhun准 zhuo桌着捉卓
			cha查差茶插察叉岔 chai拆柴 chan产缠馋颤铲阐 chang长场常唱厂尝肠昌畅 chao朝超潮吵抄炒巢 che车彻撤扯 chen陈沉晨衬臣尘趁 cheng成城程称承乘诚呈撑橙 chi吃持迟池尺齿赤翅驰 chong冲重充虫崇宠 chou抽丑愁臭仇筹酬 chu出处初除楚触础储厨 chuai揣踹 chuan传船穿川串喘 chuang窗床创闯疮 chui吹垂锤炊 chun春纯唇蠢 chuo戳绰
			sha杀沙傻啥纱 shai晒筛 shan山善闪衫扇删 shang上商伤尚赏 shao少烧绍稍勺 she社设射蛇舍摄 shei谁 shen什身深神甚审伸 sheng生声胜省升剩绳圣 shi是时事十使世实市式识史示石师试食始室势施视士适失释 shou手受收首守售瘦寿 shu书数树属术输熟叔舒束 shua刷耍 shuai帅摔衰 shuan拴涮 shuang双爽霜 shui水谁睡税 shun顺 shuo说硕
			ran然染燃 rang让嚷 rao绕扰饶 re热惹 ren人认任仁忍 reng仍扔 ri日 rong容荣融绒 rou肉柔揉 ru如入乳辱 ruan软 rui瑞锐 run润闰 ruo若弱
			za杂砸咋 zai在再载灾 zan咱赞暂 zang脏葬 zao早造遭糟澡 ze则责泽 zei贼 zen怎 zeng增赠 zi子自字资紫姿 zong总宗综纵 zou走奏 zu组族足祖阻 zuan钻 zui最嘴醉罪 zun尊遵 zuo做作坐左座昨
			ca擦 cai才菜财采材彩猜裁踩 can参残餐惨蚕灿 cang藏仓苍舱 cao草操曹槽糙 ce策测册侧厕 cen岑 ceng层曾蹭 ci次此词辞刺瓷磁雌 cong从聪丛匆葱 cou凑 cu粗促醋簇 cuan窜篡 cui催脆翠崔摧 cun存村寸 cuo错措挫搓
			sa撒洒萨 sai赛塞 san三散伞 sang桑嗓丧 sao扫嫂骚 se色涩 sen森 seng僧 si四死思斯司似寺丝私 song送松宋颂 sou搜艘 su速诉素苏俗宿 suan算酸蒜 sui随岁虽碎遂 sun孙损 suo所锁缩索
			ya呀压牙亚雅鸭 yan眼言研颜严演烟验沿盐 yang样阳养洋羊仰 yao要药摇腰咬遥 ye也业夜爷叶页野 yi一以已意义议易医依艺衣移亿益宜疑遗伊椅乙异译忆姨 yin因音银引印饮隐 ying应影英营迎硬赢 yo哟 yong用永勇拥 you有又由友游油右优 yu于与语鱼雨遇玉育余预域欲誉宇羽愚御豫浴裕狱 yuan员元原远愿院园圆 yue月越约乐阅跃 yun运云允孕
			wa挖哇娃瓦袜 wai外歪 wan完万晚玩湾碗 wang王往网忘望旺 wei为位未委维味围伟卫微 wen问文闻温稳 weng翁 wo我握卧窝 wu五无物务午吴舞雾
			""";
	/** Common words, each after its pinyin, one character a syllable. */
	static final String WORDS = """
			nihao你好 nimen你们 women我们 tamen他们 dajia大家 zhongguo中国 zhongguoren中国人 zhongwen中文
			xiexie谢谢 zaijian再见 duibuqi对不起 meiguanxi没关系 pengyou朋友 haode好的 shide是的 zhege这个 nage那个
			jintian今天 mingtian明天 zuotian昨天 xianzai现在 shijian时间 shijian事件 shijie世界 wenti问题
			keyi可以 yiqi一起 yijing已经 zhidao知道 xihuan喜欢 juede觉得 keneng可能 shenme什么 zenme怎么
			weishenme为什么 meiyou没有 yinwei因为 suoyi所以 danshi但是 ruguo如果 gongzuo工作 xuexi学习
			xuesheng学生 laoshi老师 shenghuo生活 guojia国家 renmin人民 beijing北京 shanghai上海 kaishi开始
			jieshu结束 huanying欢迎 dianshi电视 diannao电脑 shouji手机 dianhua电话 dianying电影 yinyue音乐
			youxi游戏 shoubing手柄 shurufa输入法 pinyin拼音 wenzi文字 wangluo网络 shezhi设置 queding确定
			""";
	/** Words that often follow a word, for predictions. */
	static final String NEXT_WORDS = """
			你好:吗,啊,世界 我们:的,是,一起,都,要 你们:好,的,是,要 谢谢:你,大家,您 中国:人,的,人民
			今天:是,的,晚上,天气 我:们,是,的,要,想,爱 你:好,们,的,是,要,在 他:们,的,是,说 是:的,不,我,一个
			的:时候,人,是,话 好:的,吗,了,啊 不:是,要,会,能,好 在:这里,家,哪里,一起 有:的,人,没有,什么
			""";
	/** The longest syllable, such as zhuang. */
	static final int LONGEST = 6;

	static final Map<String, String> CHARS = new HashMap<>();
	static final Map<String, List<String>> WORD_MAP = new LinkedHashMap<>();
	static final Map<String, String[]> FOLLOWERS = new HashMap<>();

	static {
		for (String entry : SYLLABLES.trim().split("\\s+")) {
			String pinyin = pinyinOf(entry);
			CHARS.put(pinyin, entry.substring(pinyin.length()));
		}
		for (String entry : WORDS.trim().split("\\s+")) {
			String pinyin = pinyinOf(entry);
			WORD_MAP.computeIfAbsent(pinyin, key -> new ArrayList<>()).add(entry.substring(pinyin.length()));
		}
		for (String entry : NEXT_WORDS.trim().split("\\s+")) {
			String[] parts = entry.split(":");
			FOLLOWERS.put(parts[0], parts[1].split(","));
		}
	}

	private final Decoder decoder = new Decoder();

	static String pinyinOf(String entry) {
		int length = 0;
		while (entry.charAt(length) < 128) {
			length++;
		}
		return entry.substring(0, length);
	}

	static void addNew(List<String> list, String item) {
		if (!list.contains(item)) {
			list.add(item);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return decoder;
	}

	/**
	 * One search: the pinyin, its syllables, the chosen (fixed) ones first, and the candidates for
	 * the rest. Every candidate covers as many syllables as it has characters.
	 */
	static final class Decoder extends Binder implements IPinyinDecoderService {
		String pinyin = "";
		final List<String> syllables = new ArrayList<>();
		/** Where each syllable starts, then where the last one ends: the length that parsed. */
		final List<Integer> starts = new ArrayList<>(List.of(0));
		int fixedCount;
		String fixedText = "";
		final List<String> choices = new ArrayList<>();
		final List<String> predicts = new ArrayList<>();

		/**
		 * Keeps the fixed syllables that lie within the first unchanged letters, splits the rest of
		 * the pinyin into syllables and lists the candidates; returns their number.
		 */
		private int decode(int unchanged) {
			while (fixedCount > 0 && starts.get(fixedCount) > unchanged) {
				fixedCount--;
			}
			fixedText = fixedText.substring(0, fixedCount);
			syllables.subList(fixedCount, syllables.size()).clear();
			starts.subList(fixedCount + 1, starts.size()).clear();
			// Longest match, backing off where a longer syllable would leave letters unparsed: from
			// each position, parse as far as possible, in the fewest syllables. ' splits and stays
			// with the syllable before it; the letters past the parse are the unparsed tail.
			int length = pinyin.length();
			int[] reach = new int[length + 1];
			int[] count = new int[length + 1];
			int[] from = new int[length + 1];
			int[] next = new int[length + 1];
			for (int pos = length; pos >= starts.get(fixedCount); pos--) {
				reach[pos] = pos;
				int start = pos;
				while (start < length && pinyin.charAt(start) == '\'') {
					start++;
				}
				for (int size = Math.min(LONGEST, length - start); size > 0; size--) {
					if (CHARS.containsKey(pinyin.substring(start, start + size))) {
						int end = start + size;
						while (end < length && pinyin.charAt(end) == '\'') {
							end++;
						}
						if (reach[end] > reach[pos] || reach[end] == reach[pos] && count[end] + 1 < count[pos]) {
							reach[pos] = reach[end];
							count[pos] = count[end] + 1;
							from[pos] = start;
							next[pos] = end;
						}
					}
				}
			}
			for (int pos = starts.get(fixedCount); reach[pos] > pos; pos = next[pos]) {
				syllables.add(pinyin.substring(from[pos], next[pos]).replace("'", ""));
				starts.add(next[pos]);
			}
			fillChoices();
			return choices.size();
		}

		/** The words in the table for the count syllables from the first one. */
		private List<String> words(int first, int count) {
			List<String> found = new ArrayList<>();
			for (String word : WORD_MAP.getOrDefault(String.join("", syllables.subList(first, first + count)), List.of())) {
				if (word.length() == count) {
					found.add(word);
				}
			}
			return found;
		}

		/**
		 * The best sentence for the unfixed syllables (at each one the longest word, else its first
		 * character), then the words for the first unfixed syllables, the longest first, then the
		 * characters of the first unfixed syllable.
		 */
		private void fillChoices() {
			choices.clear();
			int end = syllables.size();
			if (fixedCount == end) {
				return;
			}
			StringBuilder sentence = new StringBuilder();
			for (int first = fixedCount; first < end; ) {
				int count = end - first;
				while (count > 1 && words(first, count).isEmpty()) {
					count--;
				}
				sentence.append(count > 1 ? words(first, count).get(0) : CHARS.get(syllables.get(first)).substring(0, 1));
				first += count;
			}
			choices.add(sentence.toString());
			for (int count = end - fixedCount; count > 1; count--) {
				for (String word : words(fixedCount, count)) {
					addNew(choices, word);
				}
			}
			for (char c : CHARS.get(syllables.get(fixedCount)).toCharArray()) {
				addNew(choices, String.valueOf(c));
			}
		}

		@Override
		public int imSearch(byte[] pinyin, int length) {
			String typed = new String(pinyin, 0, length, StandardCharsets.US_ASCII);
			int same = 0;
			while (same < Math.min(length, this.pinyin.length()) && typed.charAt(same) == this.pinyin.charAt(same)) {
				same++;
			}
			this.pinyin = typed;
			return decode(same);
		}

		/** Deletes the letter at pos, or with isFixedSyllable the letters of fixed syllable pos. */
		@Override
		public int imDelSearch(int pos, boolean isFixedSyllable, boolean clearFixed) {
			int end = isFixedSyllable ? starts.get(pos + 1) : pos + 1;
			if (isFixedSyllable) {
				pos = starts.get(pos);
			}
			pinyin = pinyin.substring(0, pos) + pinyin.substring(end);
			return decode(clearFixed ? 0 : pos);
		}

		@Override
		public void imResetSearch() {
			pinyin = "";
			decode(0);
		}

		/** Fixes the candidate's syllables, one per character. */
		@Override
		public int imChoose(int candId) {
			if (candId >= 0 && candId < choices.size()) {
				fixedText += choices.get(candId);
				fixedCount += choices.get(candId).length();
				fillChoices();
			}
			return choices.size();
		}

		@Override
		public int imGetFixedLen() {
			return fixedCount;
		}

		@Override
		public String imGetPyStr(boolean decoded) {
			return decoded ? pinyin.substring(0, imGetPyStrLen(true)) : pinyin;
		}

		@Override
		public int imGetPyStrLen(boolean decoded) {
			return decoded ? starts.get(starts.size() - 1) : pinyin.length();
		}

		/** The number of syllables, then where each starts and where the last ends. */
		@Override
		public int[] imGetSplStart() {
			int[] result = new int[starts.size() + 1];
			result[0] = syllables.size();
			for (int i = 0; i < starts.size(); i++) {
				result[i + 1] = starts.get(i);
			}
			return result;
		}

		/** The fixed characters followed by the candidate. */
		@Override
		public String imGetChoice(int index) {
			return fixedText + (index < choices.size() ? choices.get(index) : "");
		}

		/** Item 0 is the best sentence less its first sentFixedLen characters. */
		@Override
		public List<String> imGetChoiceList(int start, int count, int sentFixedLen) {
			List<String> list = new ArrayList<>();
			for (int i = start; i < Math.min(start + count, choices.size()); i++) {
				list.add(i == 0 ? imGetChoice(0).substring(sentFixedLen) : choices.get(i));
			}
			return list;
		}

		/**
		 * For each ending of the history, the longest first: the words that follow it in the table,
		 * then the rest of the words that begin with it.
		 */
		@Override
		public int imGetPredictsNum(String history) {
			predicts.clear();
			for (int size = history.length(); size > 0; size--) {
				String ending = history.substring(history.length() - size);
				for (String word : FOLLOWERS.getOrDefault(ending, new String[0])) {
					addNew(predicts, word);
				}
				for (List<String> words : WORD_MAP.values()) {
					for (String word : words) {
						if (word.length() > size && word.startsWith(ending)) {
							addNew(predicts, word.substring(size));
						}
					}
				}
			}
			return predicts.size();
		}

		@Override
		public List<String> imGetPredictList(int start, int count) {
			return new ArrayList<>(predicts.subList(Math.min(start, predicts.size()),
					Math.min(start + count, predicts.size())));
		}
	}
}
